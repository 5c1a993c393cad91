package game;

/**
 * Handlers return an int result code; SlideScreen returns 3 for input it handles and 0 otherwise.
 */
public interface InputListener {

	public abstract int getKind();

	public abstract int onKeyPressed(int i);

	public abstract int onKeyReleased(int i);

	public abstract int onPointerPressed(int i, int j);

	public abstract int onPointerReleased(int i, int j);

	public abstract int onPointerDragged(int i, int j);

	public abstract int onPointerMoved(int i, int j);
}
