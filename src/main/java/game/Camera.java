package game;

/**
 * A view onto the map: (getX, getY) is the world point at the screen centre, and world units are
 * drawn at 6/8 scale around it (a 64x56 cell shows as 48x42 pixels).
 */
public interface Camera {

    int getX();

    int getY();

    int toScreenX(int worldX);

    int toScreenY(int worldY);

    /**
     * Inverse of toScreenX: a screen x goes back to the world x it shows.
     */
    int fromScreenX(int screenX);

    int fromScreenY(int screenY);
}
