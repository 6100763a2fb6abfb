/*
 * Base for screens drawn with a scene2d Stage. Each frame it clears to a solid color, then acts
 * and draws the stage. Input runs through a multiplexer that gives the stage first pick and then
 * this screen's key handler. Stage actions can be chained with a screen switch or with turning
 * input back on. Being abstract, it leaves GameScreen's onEnter and onLeave to subclasses.
 */
package app.game;

import app.game.core.GameController;
import app.game.util.TutorialHelper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import main.fm.cs.zh.ty.GameApp;

public abstract class BaseScreen extends InputAdapter implements GameScreen {
	public Stage stage;
	
	protected Color backgroundColor=Color.BLACK;
	protected boolean finished;
	private boolean catchBackKey;
	private boolean catchMenuKey;
	
	private InputMultiplexer inputMultiplexer;
	private GameApp screenState;
	private TutorialHelper tutorialHelper;
	
	public BaseScreen(Stage actorStage,GameApp state,TutorialHelper tuHelper){
		screenState=state;
		stage=actorStage;
		// The stage comes first, so keyUp below only sees events the stage did not consume.
		inputMultiplexer=new InputMultiplexer(stage,this);
		tutorialHelper=tuHelper;
		
		// Back and menu keys go to the system until enableBackKeyCatch sets the stored flag, which
		// resume reapplies.
		Gdx.input.setCatchBackKey(false);
		Gdx.input.setCatchMenuKey(false);
		
	}
	
	@Override
	public void onShow(){
		finished=true;
	}
	
	@Override
	public void render(float delta) {
		Color c=backgroundColor;
		Gdx.gl.glClearColor(c.r, c.g, c.b, c.a);
		// Clearing before act and draw stops the previous frame from showing through.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}
	
	@Override
	public void update(){
		
	}
	
	@Override
	public void pause() {}
	@Override
	public void resume() {
		Gdx.input.setCatchBackKey(catchBackKey);
		Gdx.input.setCatchMenuKey(catchMenuKey);
	}
	
	public final void setInputEnabled(boolean enable){
		// A null processor means no touch or key events reach the stage or this screen.
		Gdx.input.setInputProcessor(enable?inputMultiplexer:null);
	}
	
	public void onFocusChanged(boolean focused){
		
	}
	
	@Override
	public boolean keyUp(int keyCode){
		switch(keyCode){
		case (Input.Keys.BACK):
		case 244:
			GameController.platform.onBackPressed();
			break;
		}
		// InputAdapter returns false, so the key is never reported as handled.
		return super.keyUp(keyCode);
	}
	
	public final GameApp getScreenState(){
		return screenState;
	}
	
	public final void switchScreen(GameScreen screen,final Action action){
		// Input stays off until ScreenSwitchAction hands the next screen to the GameApp. That
		// happens only after the action finishes, inside stage.act during render.
		setInputEnabled(false);
		stage.getRoot().addAction(Actions.sequence(action,Actions.run(new ScreenSwitchAction(this,screen))));
	}
	
	public final void runThenEnableInput(Action action){
		stage.getRoot().addAction(Actions.sequence(action,Actions.run(new InputEnableAction(this))));
	}
	
	@Override
	public final boolean isFinished(){
		return finished;
	}
	
	protected final void enableBackKeyCatch(){
		catchBackKey=true;
		Gdx.input.setCatchBackKey(catchBackKey);
	}
	
	public void refreshEquipment(){}
}
