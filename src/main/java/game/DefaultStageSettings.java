package game;

/**
 * Settings for level index -2 and any index without its own class: the GameSettings defaults,
 * which already form a walled level with its pad.
 */
public final class DefaultStageSettings extends GameSettings {
}
