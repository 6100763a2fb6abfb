/*
 * Runnable queued by BaseScreen.switchScreen that, once the transition action ends, asks the
 * owner's GameApp to show the next screen.
 */
package app.game;

final class ScreenSwitchAction implements Runnable{

	final BaseScreen owner;
	private final GameScreen nextScreen;
	
	ScreenSwitchAction(BaseScreen screen,GameScreen next){
		owner=screen;
		nextScreen=next;
	}
	
	@Override
	public final void run(){
		owner.getScreenState().showScreen(nextScreen);
	}
}
