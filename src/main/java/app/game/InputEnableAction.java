/*
 * Runnable queued by BaseScreen.runThenEnableInput to turn its owner's input back on once a stage
 * action ends.
 */
package app.game;

final class InputEnableAction implements Runnable{

	final BaseScreen owner;
	
	InputEnableAction(BaseScreen screen){
		owner=screen;
	}
	
	@Override
	public final void run(){
		owner.setInputEnabled(true);
	}
}
