/*
 * Runs an eleven-step in-game tutorial as a state machine over step and waiting. While waiting, an
 * updateStep call sets up the current step by spawning roles, items or effects, showing its text
 * banner and toggling HUD controls, then turns waiting off. Otherwise the call polls that step's
 * completion condition. When the condition is met, it removes the banner and calls advanceStep,
 * which moves on and sets waiting again. The next call then sets up the following step. The
 * constructor builds all banners and immediately sets up step 0.
 */
package app.game;

import app.game.data.Roles;
import app.game.actor.item.BadgeSlot;
import app.game.config.Progress;
import app.game.entity.Effect;
import app.game.entity.Role;
import app.game.screen.IntroScreen;
import app.game.core.Dimens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public final class TutorialController {
	/**
	 * One row per banner: x and y in base units scaled by Dimens, two signs whose negative values
	 * become the banner's two boolean flags, and two floats passed through as given.
	 */
	private float[][] stepData;
	/**
	 * waitCalls counts setup calls during step 10 to delay the enemy spawn.
	 */
	private int step,waitCalls;
	private boolean waiting=true;
	private TextBanner[] steps;
	private GameScene screen;

	public TutorialController(GameScene gs){
		screen=gs;
		initSteps();
		updateStep();
	}

	private void initSteps(){
		// Only English gets its own layout; any other language uses the second table. A null
		// language would throw here.
		if(Settings.language.equals("en")){
			stepData=new float[][]{
					{130,180,1,1,1f,1f},
					{560,220,-1,1,0.9f,0.8f},
					{170,570,1,1,0.9f,0.9f},
					{-30,530,-1,-1,1f,1f},
					{360,310,1,1,1f,0.9f},
					{520,120,-1,1,0.8f,0.8f},
					{420,100,-1,1,1f,1f},
					{300,480,1,1,0.7f,0.7f},
					{420,100,-1,1,1f,1f},
					{300,480,1,1,1f,1f},
					{450,520,1,1,1.2f,1f},};
		}else{
			stepData=new float[][]{
					{130,180,1,1,1f,1f},
					{560,220,-1,1,1f,1f},
					{170,570,1,1,1f,1f},
					{-30,530,-1,-1,1f,1f},
					{360,310,1,1,1f,1f},
					{520,120,-1,1,1f,1f},
					{420,100,-1,1,1f,1f},
					{300,500,1,1,1f,1f},
					{90,320,1,1,1f,1f},
					{500,320,-1,1,1f,1f},
					{450,520,1,1,1f,1f},};
		}

		// One banner per tutorial text. stepData has 11 rows, so more than 11 texts would throw
		// ArrayIndexOutOfBoundsException.
		steps=new TextBanner[Assets.getInstance().tutorialTexts.length];
		for(int i=0;i<steps.length;i++){
			// Example: row {-30,530,-1,-1,1f,1f} gives scaled position (-30,530) and both boolean
			// flags true.
			steps[i]=new TextBanner(
					Assets.getInstance().tutorialTexts[i],stepData[i][4],stepData[i][5],
					stepData[i][2]<0,stepData[i][3]<0,
					0,Dimens.scaleX(stepData[i][0]),Dimens.scaleY(stepData[i][1]),Color.BLACK
					);

		}

		// Joystick and fire button start disabled; steps 8 to 10 enable and disable them in turn.
		screen.hud.joystick.setTouchable(Touchable.disabled);
		screen.hud.fireButton.setTouchable(Touchable.disabled);
	}

	/**
	 * true adds the banner to the HUD layer; false adds it to the stage's Channels.floatingTexts.
	 */
	private void addStepActor(TextBanner step,boolean b){
		if(b)screen.hud.bannerLayer.addActor(step);
		else Channels.floatingTexts.addActor(step);
	}

	private void advanceStep(){
		step++;
		waiting=true;
		// Resetting bonusTaken makes steps 2 to 4 each wait for a new pickup rather than one
		// already counted.
		screen.bonusTaken=false;
	}

	public final void updateStep(){
		if(waiting){
			switch(step){
			case 0:
				//画面锁定
				screen.setCameraLocked(true);
				screen.player=new Role(Roles.data,Channels.roleSkeleton,"role-ct1",Channels.loadRoleData("role-ct1"));
				screen.player.setup(screen,true,true,0,true,Channels.playerName,0,0,0,4,-1);
				// The player starts at twice baseHeight, and step 0 polling waits for droppingIn
				// to clear.
				screen.player.placeAt(Dimens.scaleX(360),Channels.baseHeight*2);
				Channels.playerRoles.addActor(screen.player);
				addStepActor(steps[step],true);

				//左下角技能一高亮
				screen.hud.skillBar.firstSkill.highlighted=true;
				break;
			case 1:
				addStepActor(steps[step],true);
				break;
			case 2:
				Role r1=new Role(Roles.data,Channels.roleSkeleton,"object",null);
				r1.setup(screen,false,false,0,false,"",-1,0,-1,0,-1);
				r1.placeAt(Dimens.scaleX(200),Dimens.scaleY(520));
				Channels.bonusRoles.addActor(r1);

				addStepActor(steps[step],false);
				break;
			case 3:
				Role r2=new Role(Roles.data,Channels.roleSkeleton,"object",null);
				r2.setup(screen,false,false,0,false,"",-1,0,-1,0,-1);
				r2.placeAt(Dimens.scaleX(200),Dimens.scaleY(620));				
				Channels.bonusRoles.addActor(r2);

				addStepActor(steps[step],false);
				break;
			case 4:
				Role r3=new Role(Roles.data,Channels.roleSkeleton,"object",null);
				r3.setup(screen,false,false,0,false,"",-1,0,-1,0,-1);
				r3.placeAt(Dimens.scaleX(340),Dimens.scaleY(280));				
				Channels.bonusRoles.addActor(r3);

				addStepActor(steps[step],false);
				break;
			case 5:
				//点击尝试射杀目标
				Role r4=new Role(Roles.data,Channels.roleSkeleton,"role-target",null);
				r4.setup(screen,false,false,0,false,"",-1,0,-1,0,-1);
				r4.placeAt(Dimens.scaleX(630),Dimens.scaleY(345));
				r4.setDirection(2);
				Channels.enemyRoles.addActor(r4);
				Channels.effects.addActor(Effect.create("disappear",Dimens.scaleX(630),Dimens.scaleY(350),0));
				addStepActor(steps[step],true);
				break;
			case 6:
				//奔跑着抵达目标
				Role r5=new Role(Roles.data,Channels.roleSkeleton,"role-target",null);
				r5.setup(screen,false,false,0,false,"",-1,0,-1,0,-1);
				r5.placeAt(Dimens.scaleX(150),Dimens.scaleY(260));
				r5.setDirection(0);
				Channels.enemyRoles.addActor(r5);
				Channels.effects.addActor(Effect.create("disappear",Dimens.scaleX(150),Dimens.scaleY(260),0));
				addStepActor(steps[step],true);

				screen.hud.skillBar.secondSkill.highlighted=true;
				screen.hud.skillBar.firstSkill.highlighted=false;
				break;
			case 7:
				BadgeSlot n1=new BadgeSlot((BadgeSlot)Channels.itemTemplates.get(0));
				n1.placeAt(Dimens.scaleX(290),Channels.baseHeight*1.5f);
				n1.activate();
				// The item faces direction 2 when it sits right of the screen centre and 0
				// otherwise.
				if(n1.getX()>Channels.screenWidth/2) n1.setDirection(2);
				else n1.setDirection(0);
				Channels.items.addActor(n1);

				addStepActor(steps[step],false);
				screen.hud.skillBar.secondSkill.highlighted=false;
				break;
			case 8:
				//摇杆控制移动
				screen.hud.joystick.setTouchable(Touchable.enabled);
				addStepActor(steps[step],true);
				screen.hud.skillBar.secondSkill.highlighted=false;
				break;
			case 9:
				//试射
				screen.hud.joystick.setTouchable(Touchable.disabled);
				screen.hud.fireButton.setTouchable(Touchable.enabled);
				addStepActor(steps[step],true);
				screen.hud.skillBar.secondSkill.highlighted=false;
				break;
			case 10:
				//正式开始
				screen.hud.fireButton.setTouchable(Touchable.disabled);
				// Step 10 setup keeps returning before waiting is cleared, so it runs on every
				// call. The banner is added only on the first call, and on the hundredth call
				// three enemies spawn and setup ends. If called once per frame, that is a
				// 100-frame pause.
				if(waitCalls==0) addStepActor(steps[step],false);
				waitCalls++;
				if(waitCalls>=100){
					//进图
					screen.setCameraLocked(false);
					Role r6=new Role(Roles.data,Channels.roleSkeleton,"role-ct3",Channels.loadRoleData("role-ct3"));
					r6.setup(screen,true,false,1,false,"敌人-3",0,0,0,0,-1);
					r6.placeAt(Dimens.scaleX(510),Channels.baseHeight*2);
					r6.controller.setMode(1);
					Channels.enemyRoles.addActor(r6);

					Role r7=new Role(Roles.data,Channels.roleSkeleton,"role-ct3",Channels.loadRoleData("role-ct3"));
					r7.setup(screen,true,false,1,false,"敌人-2",0,0,0,0,-1);
					r7.placeAt(Dimens.scaleX(550),Channels.baseHeight*2);
					Channels.enemyRoles.addActor(r7);
					r7.controller.setMode(1);

					Role r8=new Role(Roles.data,Channels.roleSkeleton,"role-ct3",Channels.loadRoleData("role-ct3"));
					r8.setup(screen,true,false,1,false,"敌人-1",0,0,0,0,-1);
					r8.placeAt(Dimens.scaleX(530),Channels.baseHeight*2);
					r8.controller.setMode(1);
					Channels.enemyRoles.addActor(r8);
					break;
				}
				return;
			}
			// Reached once per step, after its setup; later calls go to the polling branch.
			waiting=false;
		}else{
			switch(step){
			case 0:
				//点击APP图标执行操作
				if(!screen.player.droppingIn){
					// Either a tap or an activation of the app icon completes step 0.
					if(screen.hud.skillBar.appIcon.wasTapped()||screen.hud.skillBar.appIcon.wasActivated()){
						steps[step].remove();
						advanceStep();
					}
				}
				break;
			case 1:
				if(screen.hud.skillBar.thirdSkill.wasPressed()){
					steps[step].remove();
					advanceStep();
				}
				break;
			case 2:
				if(screen.bonusTaken){
					steps[step].remove();
					advanceStep();
				}
				break;
			case 3:
				if(screen.bonusTaken){
					steps[step].remove();
					advanceStep();
				}
				break;
			case 4:
				if(screen.bonusTaken){
					steps[step].remove();
					advanceStep();
				}
				break;
			case 5:
				//点击尝试射杀目标
				if(screen.hud.skillBar.secondSkill.wasPressed()) steps[step].remove();
				if(Channels.enemyRoles.getChildren().size<=0) advanceStep();
				break;
			case 6:
				//奔跑着抵达目标
				if(screen.hud.skillBar.firstSkill.wasPressed()) steps[step].remove();
				if(Channels.enemyRoles.getChildren().size<=0) advanceStep();
				break;
			case 7:
				// Step 7 ends when the spawned item has left the items group.
				if(Channels.items.getChildren().size<=0){
					steps[step].remove();
					advanceStep();
				}
				break;
			case 8:
				//摇杆控制移动
				if(screen.moved){
					steps[step].remove();
					advanceStep();
				}
				break;
			case 9:
				//试射
				if(screen.fired){
					steps[step].remove();
					advanceStep();
				}
				break;
			case 10:
				//正式开始
				if(Channels.enemyRoles.getChildren().size<=0){
					steps[step].remove();
					// Step 10 never advances, so this branch runs on every call once the enemies
					// are gone. The null check makes the round-over state, flag reset and
					// IntroScreen happen only once.
					if(screen.intro==null){
						screen.setState(screen.stateRoundOver);
						Progress.tutorial=false;
						screen.intro=new IntroScreen(screen,screen.player.team,true);
					}
				}
			}
		}
	} 
}
