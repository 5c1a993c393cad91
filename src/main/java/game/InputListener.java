/*
 * Callbacks a screen implements to receive input: a kind code, plus key and pointer handlers that
 * each return an int code.
 */
package game;

public interface InputListener {

	public abstract int getKind();

	public abstract int onKeyPressed(int keyCode);

	public abstract int onKeyReleased(int keyCode);

	public abstract int onPointerPressed(int x, int y);

	public abstract int onPointerReleased(int x, int y);

	public abstract int onPointerDragged(int x, int y);

	public abstract int onPointerMoved(int x, int y);
}
