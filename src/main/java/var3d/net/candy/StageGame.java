/*
 * Runs one level of a match-three board laid out as 8 columns by 9 rows. It loads the level map,
 * builds the HUD and dialogs, turns swipes into swaps, and drives the clear-and-refill cascade
 * until the level is won or lost. Board state lives in allBoxs, the 72 cells numbered row*8+col,
 * and in allCandys, a stack of piece images per cell name whose top is the piece in play; each
 * piece keeps its type string as user object and its cell number as name. A swap runs toExchange
 * and then eliminate, and any clear hands control to automatic, which repeats gravity, matching
 * and queued special blasts on short delays until the board settles and then picks bonus,
 * completion, failure or renewed touch. Effects and timers run on a second Stage, top, and
 * GameTool's isCanTouch flag together with isSos and shopEnable gates input, restart, pause and
 * the shop.
 */
package var3d.net.candy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.HashMap;

import var3d.net.center.AnimationActor;
import var3d.net.center.DefaultGame;
import var3d.net.center.DefaultStage;
import var3d.net.center.NumberActor;
import var3d.net.center.ParabolaAction;
import var3d.net.center.json.JSONArray;
import var3d.net.center.json.JSONException;

public class StageGame extends DefaultStage {
	public StageGame(DefaultGame game) {
		super(game);
	}

	/**
	 * Shared with the rest of the game through game.getUserData(); init and reStart read it from
	 * there and fill type, target, parameter and the fruit or brick goals from the level map.
	 */
	public GameData gameData;

	private GameTool gameTool;
	/**
	 * Remaining moves on move levels or seconds on time levels, as shown in labelParameter. It can
	 * fall below zero, and every win or loss check treats zero or less as used up.
	 */
	public int labelparams;
	/**
	 * Overlay stage for effects (lights, score numbers, flying locks, bricks and fruits, suns) and
	 * for the timers run as actions, namely the tip check and the time-level countdown. Clearing
	 * its root actions stops those timers, so several paths add the tip action again afterwards.
	 */
	private Stage top;
	private Label labelFruit1;
	private Label labelFruit2;
	private Label labelFruit3;
	private Label labelParameter;
	private Label labelFruit4;
	private Label labelLevel;
	private Label labelGold;
	private Image bg;
	private Image title;
	private Image rect;
	private Image leftLight;
	private Image rightLight;
	private Image upLight;
	private Image downLight;
	private Image zuankuai;
	private Label labelBrick;
	private Image fruitlabel;

	/**
	 * Pools of crack animations for stones and ices; the runnable set in playStoneBoom or
	 * playIceBoom hands each one back.
	 */
	private Pool stoneBooms;
	private Pool iceBooms;
	/**
	 * One pool of floating score numbers per digit 0 to 4; playNumberLight picks the pool by the
	 * digit in the cleared piece's type, so that digit must be a valid index here.
	 */
	private Array<Pool> scoreLights;
	private Pool suns;
	/**
	 * Per-cell effect actors, built in createBoxs in the same order as allBoxs, so index i of each
	 * array sits over cell i.
	 */
	private Array<AnimationActor> allFoams;
	private Array<AnimationActor> allPropsLights;
	private Array<AnimationActor> allBoomLights;
	private Array<AnimationActor> allSuperLights;

	/**
	 * The 72 cells in row-major order (index = row*8 + col, row 0 at the top). A hidden cell lies
	 * outside the level's shape and every scan skips it.
	 */
	private Array<Image> allBoxs;
	private Array<Image> allEdges;
	private Array<Image> allFruits;
	/**
	 * Key is a cell name, value is that cell's stack of pieces, bottom first. peek gives the
	 * visible piece: a lock lies above the candy it locks, and a candy falling onto a brick lands
	 * above it.
	 */
	private HashMap<String, Array<Image>> allCandys;

	private GroupStars starRect;
	private GroupFailed groupFailed;
	private GroupCompleted groupCompleted;
	private GroupStop groupStop;
	private GroupMission groupMission;
	private StepProp stepProp;
	private StepPropByGold stepPropByGold;
	private TimeProp timeProp;
	private TimePropByGold timePropByGold;
	private Help help;
	
	/**
	 * True while the pause dialog is up; act and draw then freeze both stages, which also freezes
	 * the time countdown.
	 */
	private boolean isStop = false;
	/**
	 * Set while a purchase or life dialog is open and while queued specials are being detonated.
	 * The time countdown skips its ticks, and reStart and pause do nothing while it is set.
	 */
	private boolean isSos = false;
	/**
	 * Stays true until a paid purchase succeeds; closing a paid moves or time dialog while it is
	 * still true opens the matching gold-price dialog.
	 */
	private boolean isShowPropByGoldDialog = true;
	/**
	 * Product of the pending paid request, read by buyCallBack: 25 resurrect, 6 moves, 10 time, 24
	 * and 26 life packs.
	 */
	private int payid;
	/**
	 * Set by a successful resurrect so that dismissing the mission dialog goes straight back to
	 * play instead of showing the tutorial.
	 */
	private boolean isResurrect;
	private HP hpGroup;
	/**
	 * False while the life dialog shows page 1 with the money buttons, true on page 2 with the
	 * gold buttons; the first close press flips it and the second closes the dialog.
	 */
	private boolean changemode;
	
	/**
	 * Tip countdown. needToTip runs every 3 seconds and acts only when its decrement lands exactly
	 * on zero, which is its second run after refushNextShowMethodTime resets this to 2; later runs
	 * go negative and stay silent until the next reset.
	 */
	int timer = 2;
	/**
	 * Special candies waiting to detonate. putBlastPrepare adds without duplicates, and
	 * autoBlasting pops one per automatic step, newest first.
	 */
	Array<Image> waitBlasting = new Array<Image>();

	private Image moveBonus;
	private Image shop;
	private Image stop;
	/**
	 * automatic clears this while a cascade runs; the pause and shop buttons do nothing until it
	 * is set again.
	 */
	private boolean shopEnable = true;
	/**
	 * Names of bricks already counted by playBrickFly, so a brick with the same name is counted
	 * and thrown only once per level; reStart clears it.
	 */
	private HashMap<String, Boolean> havePassed = new HashMap<String, Boolean>();

	/**
	 * Builds the whole level once: overlay stage and pools, HUD, board from the map file, goal
	 * display, dialogs with their listeners, the swipe listener and the repeating tip timer. Touch
	 * stays off until the mission dialog is dismissed.
	 */
	@Override
	public void init() {
		super.showFps(false);
		// The overlay uses the game's virtual size stretched to the real screen; passing true to
		// update centres its camera on that virtual area.
		top = new Stage(new StretchViewport(game.WIDTH, game.HEIGHT));
		
		top.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

		gameTool = new GameTool(this);

		moveBonus = game.getImage("movebonus");
		moveBonus.setSize(450, 120);

		allBoxs = new Array<Image>();
		allFruits = new Array<Image>();
		

		allFoams = new Array<AnimationActor>();
		allPropsLights = new Array<AnimationActor>();
		allBoomLights = new Array<AnimationActor>();
		allSuperLights = new Array<AnimationActor>();
		scoreLights = new Array<Pool>();
		// Five pools, one per digit; the captured id picks the number texture, e.g. pool 3 draws
		// with boomnum3.
		for (int i = 0; i < 5; i++) {
			final int id = i;
			Pool pool = new Pool(5, 10) {
				@Override
				protected Object newObject() {
					NumberActor num = new NumberActor(game.getTextureRegion("boomnum" + id));
					num.setFontSize(17, 17);
					return num;
				}
			};
			scoreLights.add(pool);
		}
		// Sun images for goVariable and ReleaseUltimateProps, six in flight per target.
		suns = new Pool(40, 80) {
			@Override
			protected Object newObject() {
				return game.getImage("sun");
			}
		};

		stoneBooms = new Pool(6, 12) {
			@Override
			protected Object newObject() {
				AnimationActor an = new AnimationActor(game.getTextureRegion("stoneboom"), 3, 1);
				an.setFrameTime(0.1f);
				return an;
			}
		};

		iceBooms = new Pool(6, 12) {
			@Override
			protected Object newObject() {
				AnimationActor an = new AnimationActor(game.getTextureRegion("iceboom"), 4, 1);
				an.setFrameTime(0.1f);
				return an;
			}
		};

		gameData = (GameData) game.getUserData();
		bg = game.getImage("scene" + gameData.scene);
		this.addActor(bg);

		// Map path is scene<scene>/map<level>.txt. The JSON must provide type, target and
		// parameter; a missing key or a non-numeric value ends in an exception here.
		FileHandle file = Gdx.files.internal("scene" + gameData.scene + "/map" + gameData.level + ".txt");
		HashMap<String, Object> gameMap = gameTool.parseJSONString(file.readString());

		gameData.type = gameMap.get("type").toString();

		gameData.target = Integer.parseInt(gameMap.get("target").toString());

		gameData.highScore = game.getVaule("highScore" + gameData.scene + "_" + gameData.level, 0);
		// No swipes until the mission dialog is dismissed; its click handler turns touch back on.
		gameTool.setCanTouch(false);

		title = game.getImage("titlenew" + gameData.type);
		title.setY(game.HEIGHT - title.getHeight());
		this.addActor(title);

		Image goldimage = game.getImage("gold");
		goldimage.setPosition(26, 660);
		this.addActor(goldimage);

		int jb = game.getVaule("gold", 0);
		labelGold = game.getLabel(0 + "", 0.8f);
		labelGold.setPosition(90, 664);
		labelGold.setText(jb + "");
		this.addActor(labelGold);

		gameData.parameter = Integer.parseInt(gameMap.get("parameter").toString());

		// Bonus moves or seconds stored under havemove or havetime are added to the map's
		// allowance; other level types get none. Example: parameter 20 and havemove 3 give 23.
		gameData.extParameter = 0;
		if (gameData.type.equals("move")) {
			gameData.extParameter = Integer.parseInt(game.getVaule("havemove", 0) + "");
		} else if (gameData.type.equals("time")) {
			gameData.extParameter = Integer.parseInt(game.getVaule("havetime", 0) + "");
		}
		labelparams = gameData.parameter + gameData.extParameter;
		labelParameter = game.getLabel(labelparams + "", Color.WHITE);
		labelParameter.setFontScale(0.8f);
		// Centres the number: half its width left of the screen centre, then 12 more to the left.
		// Each later text change repeats this.
		labelParameter.setPosition(game.HALFWIDTH - labelParameter.getPrefWidth() / 2 - 12, 715);
		this.addActor(labelParameter);

		starRect = new GroupStars(game);
		starRect.setPosition(155, 695);
		this.addActor(starRect);

		// Cells must exist before setBoxs marks the used ones, and edges and piece stacks are
		// built only after that; getBrickNumber below needs the stacks.
		createBoxs();
		gameTool.setBoxs(allBoxs, gameMap);

		allEdges = gameTool.autoCreateEdge(allBoxs);

		allCandys = gameTool.readCandys(allBoxs, gameMap);

		// Without a fruit array neither goal HUD is built and gameData.isFruit keeps its earlier
		// value.
		JSONArray arr = (JSONArray) gameMap.get("fruit");
		if (arr == null) {}
		else{
			// Goal count per fruit type, up to three entries; an entry that fails to parse is
			// logged and left at 0.
			int[] fruits = new int[3];
			gameData.fruitsFinsh = new int[3];
			for(int i=0;i<arr.length();i++){
				try {
					fruits[i] = arr.getInt(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			gameData.fruits = fruits;

			// All three counts at zero make a brick level: the goal is to clear every brick in the
			// stacks at the start.
			if (fruits[0] == 0 && fruits[1] == 0 && fruits[2] == 0) {
				gameData.isFruit = false;
				zuankuai = game.getImage("brick1");
				zuankuai.setPosition(26, 705);
				zuankuai.setSize(40, 40);
				this.addActor(zuankuai);

				gameData.brickMax = getBrickNumber();
				labelBrick = game.getLabel(gameData.brick + "/" + gameData.brickMax, Color.WHITE);
				labelBrick.setFontScale(0.8f);
				labelBrick.setPosition(90, 708);
				this.addActor(labelBrick);

			} else {
				gameData.isFruit = true;
				fruitlabel = game.getImage("fruitlabel");
				fruitlabel.setSize(176, 23);
				fruitlabel.setPosition(10, 710);
				this.addActor(fruitlabel);

				labelFruit1 = game.getLabel(0 + "/" + gameData.fruits[0], Color.WHITE);
				labelFruit1.setFontScale(0.6f);
				labelFruit1.setPosition(35, 701);
				this.addActor(labelFruit1);
				labelFruit2 = game.getLabel(0 + "/" + gameData.fruits[1], Color.WHITE);
				labelFruit2.setFontScale(0.6f);
				labelFruit2.setPosition(90, 701);
				this.addActor(labelFruit2);
				labelFruit3 = game.getLabel(0 + "/" + gameData.fruits[2], Color.WHITE);
				labelFruit3.setFontScale(0.6f);
				labelFruit3.setPosition(145, 701);
				this.addActor(labelFruit3);
				// All fruits the level needs are made now; AddCandy later draws them at random.
				for (int i = 0; i < 3; i++) {
					for (int n = 0; n < fruits[i]; n++) {
						Image fruit = game.getImage("fruit" + i);
						fruit.setUserObject("fruit" + i);
						fruit.setSize(58, 58);
						// On level 7 type-0 fruits are not queued; comeOut starts at 1 instead, so
						// one fruit already counts as on the board.
						if(i==0&&gameData.level==7){
							gameData.comeOut = 1;
						}else{
							allFruits.add(fruit);
						}
					}
				}
			}
		}
		
		rect = game.getImage("sframe");
		rect.setVisible(false);
		rect.setTouchable(Touchable.disabled);
		this.addActor(rect);

		stop = game.getImage("pausegame1");
		stop.setPosition(395, 710);
		this.addActor(stop);

		// Pause button: acts only between cascades and while swipes are allowed.
		stop.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (shopEnable&&gameTool.isCanTouch) {
					game.pause();
				}
			}
		});

		shop = game.getImage("shop");
		shop.setPosition(395, 635);
		this.addActor(shop);
		addScaleActions(shop);
		// The shop opens the paid moves or time dialog by level type, under the same gating as
		// pause.
		shop.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				 if (gameData.type.equals("move")&&shopEnable&&gameTool.isCanTouch) {
					showStepProp();
				} else if (gameData.type.equals("time")&&shopEnable&&gameTool.isCanTouch) {
					showTimeProp();
				}
			}
		});

		labelFruit4 = game.getLabel("0", Color.WHITE);
		labelFruit4.setFontScale(0.8f);
		labelFruit4.setPosition(345, 710);
		this.addActor(labelFruit4);

		labelLevel = game.getLabel(gameData.scene + "-" + gameData.level, Color.WHITE);
		labelLevel.setPosition(90, 755);
		this.addActor(labelLevel);
		// Beams for row and column clears, hidden until playClearanceLight places and fires them.
		leftLight = game.getImage("hengshu");
		rightLight = game.getImage("hengshu");
		leftLight.setHeight(60);
		rightLight.setHeight(60);
		top.addActor(leftLight);
		top.addActor(rightLight);
		leftLight.setVisible(false);
		rightLight.setVisible(false);
		upLight = game.getImage("hengshu1");
		downLight = game.getImage("hengshu1");
		upLight.setWidth(60);
		downLight.setWidth(60);
		top.addActor(upLight);
		top.addActor(downLight);
		upLight.setVisible(false);
		downLight.setVisible(false);
		groupFailed = new GroupFailed(game);
		// Back to level select; the scene number goes through user data to the selection stage.
		groupFailed.menu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				getRoot().clearActions();
				removeFocus();
				groupFailed.remove();
				game.setUserData(gameData.scene);
				game.setStage(StageSelect.class, game.FROMLEFTTORIGHT);
			}
		});
		// Retry costs a life. With none left, the life purchase dialog opens and the failure
		// dialog stays.
		groupFailed.retry.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				shopEnable = true;
				game.playSound("button_down");
				getRoot().clearActions();
				removeFocus();
				if(Config.getLife()<=0){
					setHpGroupClick();
				}else{
				groupFailed.remove();
				Config.subLife(game);
				reStart();
				}
			}
		});
		groupFailed.resurrect.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
 				
				shopEnable = true;
				game.playSound("button_down");
				// Config.isClick blocks a second pay request until buyCallBack sets it back to
				// true.
				if(game.var3dListener!=null&&Config.isClick ){
					Config.isClick = false;
					isSos = true;
					payid = 25;
					game.var3dListener.pay("StageGame", 25);
				}
			}
		});

		groupMission = new GroupMission(game);
		groupMission.play(gameData, true);
		addActor(groupMission);
		setFocus(groupMission);
		// Slides the mission dialog off to the left, then starts play; removeFocus runs at once
		// while the slide is still animating.
		groupMission.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				RunnableAction end = Actions.run(new Runnable() {
					@Override
					public void run() {
						isSos = false;
						shopEnable = true;
						if (gameData.type.equals("time")) {
							// Time levels: a forever action on the overlay removes one second per
							// second. It skips ticks while isSos is set and stops with isStop,
							// since act then skips the overlay.
							RunnableAction end = Actions.run(new Runnable() {
								@Override
								public void run() {
									if(!isSos){
										int number = --labelparams;
										// The label never shows less than 0, but labelparams
										// itself keeps going negative.
										if (number < 0) {
											number = 0;
										}
										labelParameter.setText(number + "");
										labelParameter.setX(game.HALFWIDTH - labelParameter.getPrefWidth() / 2 - 12);
									// Fails the level only while the board is idle; during a
									// cascade, automatic checks labelparams when the board
									// settles.
									if (labelparams <= 0 && gameTool.isCanTouch) {
										getRoot().clearActions();
										top.getRoot().clearActions();
										shopEnable = true;
										groupFailed.play(gameData);
										addActor(groupFailed);
										setFocus(groupFailed);
									}
									}
								}
							});
							top.addAction(Actions.forever(Actions.delay(1f, end)));
						}

						// Only scene 1 levels 1 to 8 have tutorial data in Help; after a resurrect
						// the tutorial is skipped once.
						if (gameData.scene == 1&&gameData.level<9&&!isResurrect) {
							if(help==null){help = new Help();}
							addActor(help);
							setFocus(help);
							help.play();
						} else {
							
							isResurrect = false;
							
							gameTool.setCanTouch(true);
						}

					}
				});
				// Bounce slide over 0.6 s to x = -width, which also makes the getX() > 0 checks
				// elsewhere treat the dialog as gone.
				groupMission.addAction(Actions.sequence(Actions.moveTo(-groupMission.getWidth(), groupMission.getY(),
						0.6f, Interpolation.bounce), end));
				removeFocus();
			}
		});

		groupCompleted = new GroupCompleted(this);
		groupCompleted.menu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("button_down");
				getRoot().clearActions();
				removeFocus();
				groupCompleted.remove();
				game.setUserData(gameData.scene);
				game.setStage(StageSelect.class, game.FROMLEFTTORIGHT);
			}
		});
		groupCompleted.retry.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				shopEnable = true;
				game.playSound("button_down");
				getRoot().clearActions();
				removeFocus();
				if(Config.getLife()<=0){
					setHpGroupClick();
				}else{
				groupCompleted.remove();
				Config.subLife(game);
				reStart();
				}
			}
		});
		groupCompleted.next.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				shopEnable = true;
				game.playSound("button_down");
				getRoot().clearActions();
				removeFocus();
				if(Config.getLife()<=0){
					setHpGroupClick();
				}else{
				groupCompleted.remove();
				Config.subLife(game);
				
				// Scene 3 level 48 has no next level, so the handler returns here.
				if (gameData.scene == 3 && gameData.level == 48) {
					return;
				}
				// Each scene has levels 1 to 48, and 48 rolls over to level 1 of the next scene.
				// Otherwise the selection page of 16 levels is saved, e.g. level 20 stores page
				// (20-1)/16 = 1.
				gameData.level++;
				if (gameData.level == 49) {
					gameData.scene++;
					gameData.level = 1;
				}else {game.putVaule("page" + gameData.scene, (gameData.level - 1) / 16);game.flush();}

				reStart();
				}
			}
		});
		groupStop = new GroupStop(game);
		groupStop.play();
		// Resume closes the pause dialog and turns touch back on; iscanback goes false because
		// back no longer has to reach the pause dialog.
		groupStop.resume.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				iscanback = false;
				shopEnable = true;
				game.playSound("button_down");
				isStop = false;
				groupStop.remove();
				removeFocus();
				gameTool.setCanTouch(true);
				game.resume();
				if(game.var3dListener!=null){
					game.var3dListener.hideBanner();
				}
			}
		});
		// Retry from pause resumes the game before restarting, and hides the banner either way.
		groupStop.retry.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				iscanback = false;
				isStop = false;
				shopEnable = true;
				game.playSound("button_down");
				getRoot().clearActions();
				removeFocus();
				
				if(Config.getLife()<=0){
					setHpGroupClick();
				}else{
				groupStop.remove();
				game.resume();
				Config.subLife(game);
                reStart();
				}
				
				if(game.var3dListener!=null){
					game.var3dListener.hideBanner();
				}
			}
		});
		groupStop.menu.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				iscanback = false;
				game.playSound("button_down");
				getRoot().clearActions();
				isStop = false;
				groupStop.remove();
				removeFocus();
				game.resume();
				game.setUserData(gameData.scene);
				game.setStage(StageSelect.class, game.FROMLEFTTORIGHT);

				if(game.var3dListener!=null){
					game.var3dListener.hideBanner();
				}
			}
		});

		// Music and sound toggles store the checkbox state; playMusic is called after every music
		// change.
		groupStop.music.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				shopEnable = true;
				game.playSound("button_down");
				game.setIsMusic(groupStop.music.isChecked());
				game.playMusic("bg");
			}
		});
		groupStop.sound.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				shopEnable = true;
				game.playSound("button_down");
				game.setIsSound(groupStop.sound.isChecked());
			}
		});
		// Swipe handling on the board: touchDown records the start cell and shows the selection
		// frame, touchUp picks the neighbour in the swipe direction and starts the swap.
		this.addListener(new InputListener() {
			private Image box1 = null;
			private Image box2 = null;

			@Override
			public boolean touchDown(InputEvent event, float px, float py, int pointer, int but) {
				// A press on a cell also resets the tip countdown and stops any hint wiggle.
				if(gameTool.isCanTouch){
				box1 = gameTool.returnClicBox(allBoxs, px, py);
				if (box1 != null) {
					pop(rect);
					rect.setX(box1.getX(Align.center) - rect.getWidth() / 2);
					rect.setY(box1.getY(Align.center) - rect.getHeight() / 2);
					rect.setName(box1.getName());
					rect.setVisible(true);
					refushNextShowMethodTime();
				}
				}
				// Always claims the touch so that touchUp is delivered even when no cell was
				// selected.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float px, float py, int pointer, int but) {
				// A cascade started during the press, so the selection is dropped.
				if (!gameTool.isCanTouch) {
					box1 = null;
				} else {
					// Touch is locked at once so no second swap can start while this one animates;
					// each branch below either unlocks it or leaves that to the cascade.
					gameTool.setCanTouch(false);
					rect.setVisible(false);
					box2 = returnUpBox(box1, px, py);
					// Needs a different, adjacent cell; returnUpBox already returns null for a
					// release inside the start cell.
					if (box2 != null && !box2.equals(box1) && gameTool.isAdjacent(box1, box2)) {
						final Array<Image> a1 = allCandys.get(box1.getName());
						final Array<Image> a2 = allCandys.get(box2.getName());
						// An empty cell on either side cancels the swap.
						if (a1.size == 0 || a2.size == 0) {
							gameTool.setCanTouch(true);
							box1 = null;
							return;
						}
						Image c1 = a1.peek();
						Image c2 = a2.peek();

						String type1 = c1.getUserObject().toString();
						String type2 = c2.getUserObject().toString();
						// Stones, ices, locks and bricks on top cannot be swapped.
						boolean b1 = (type1.startsWith("stone") || type1.startsWith("ice") || type1.equals("lock") || type1
								.equals("brick1"));
						boolean b2 = (type2.startsWith("stone") || type2.startsWith("ice") || type2.equals("lock") || type2
								.equals("brick1"));
						if (b1 || b2) {
							gameTool.setCanTouch(true);
							return;
						}
						final Image c1f = c1;
						final Image c2f = c2;
						RunnableAction end = Actions.run(new Runnable() {
							@Override
							public void run() {
								// eliminate both tests and starts the clear. On false the pieces
								// swap back, and touch unlocks when they land.
								if (!eliminate(c1f, c2f)) {
									game.playSound("notswap");
									RunnableAction end2 = Actions.run(new Runnable() {
										@Override
										public void run() {
											gameTool.setCanTouch(true);
											box1 = null;
										}
									});
									toExchange(a1, a2, end2);
								} else {
									// Valid swap: half a second later a move is charged on move
									// levels and the star bar advances by 2.
									box1 = null;
									game.playSound("button_down");
									RunnableAction end = Actions.run(new Runnable() {
										@Override
										public void run() {
											if(gameData.type.equals("move")){
											labelParameter.setText(--labelparams + "");
											labelParameter.setX(game.HALFWIDTH - labelParameter.getPrefWidth()/2-12);
											}
											starRect.refush(2);
										}
									});
									addAction(Actions.delay(0.5f, end));

								}

							}
						});

						toExchange(a1, a2, end);

					} else {
						box1 = null;
						gameTool.setCanTouch(true);
					}
				}

			}

		});
		RunnableAction end = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				needToTip();
			}
		});
		// Tip check every 3 seconds on the overlay; needToTip decides between hinting and
		// shuffling.
		top.addAction(Actions.forever(Actions.delay(3.0f, end)));
		initStepProp();
		initStepPropByGold();
		initTimeProp();
		initTimePropByGold();
	}

	
	/**
	 * Rebuilt on every reStart. Closing the paid moves dialog falls through to the gold version
	 * unless a purchase succeeded in between.
	 */
	private void initStepProp(){
		stepProp = new StepProp(this,"StageGame");
		stepProp.play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("button_down");
				getRoot().clearActions();
				removeFocus();
				stepProp.remove();
				isSos = false;
				if (isShowPropByGoldDialog) {
					showStepPropByGold();
				}
			}
		});
	}
	/**
	 * payid 6 routes a completed purchase to stepProp, and isSos holds the countdown and restart
	 * while the dialog is open.
	 */
	private void showStepProp(){
		payid = 6;
		isShowPropByGoldDialog = true;
		game.playSound("button_down");
		getRoot().clearActions();
		this.addActor(stepProp);
		setFocus(stepProp);
		isSos = true;
	}

	/**
	 * Closing the gold dialog only removes it and clears isSos.
	 */
	private void initStepPropByGold() {
		stepPropByGold = new StepPropByGold(this);
		stepPropByGold.play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("button_down");
				getRoot().clearActions();
				removeFocus();
				stepPropByGold.remove();
				isSos = false;
			}
		});
	}

	private void showStepPropByGold() {
		game.playSound("button_down");
		getRoot().clearActions();
		this.addActor(stepPropByGold);
		setFocus(stepPropByGold);
		isSos = true;
	}

	/**
	 * Same pattern as the moves dialogs, for time levels and payid 10.
	 */
	private void initTimeProp() {
		timeProp = new TimeProp(this,"StageGame");
		timeProp.play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("button_down");
				getRoot().clearActions();
				removeFocus();
				timeProp.remove();
				isSos = false;
				if (isShowPropByGoldDialog) {
					showTimePropByGold();
				}
			}
		});
	}

	private void showTimeProp() {
		payid = 10;
		isShowPropByGoldDialog = true;
		game.playSound("button_down");
		getRoot().clearActions();
		this.addActor(timeProp);
		setFocus(timeProp);
		isSos = true;
	}

	private void initTimePropByGold() {
		timePropByGold = new TimePropByGold(this);
		timePropByGold.play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("button_down");
				getRoot().clearActions();
				removeFocus();
				timePropByGold.remove();
				isSos = false;
			}
		});
	}

	private void showTimePropByGold() {
		game.playSound("button_down");
		getRoot().clearActions();
		this.addActor(timePropByGold);
		setFocus(timePropByGold);
		isSos = true;
	}
	
	/**
	 * Builds the life purchase dialog anew on each call and shows page 1. Both buy buttons sell
	 * for money on page 1 and for gold on page 2.
	 */
	private void setHpGroupClick(){
		isSos = true;
		changemode = false;
		hpGroup = new HP(game);
		hpGroup.buy1.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(changemode){
					game.playSound("button_down");
					int g = game.getVaule("gold", 0);
					// Gold path: 5000 gold buys 5 lives, e.g. 7200 gold leaves 2200; the balance
					// is saved, reported and redrawn. With too little gold the offers screen
					// opens.
					if(g>=5000){
						Config.addLife(5,game);
						Config.setLifeTime(System.currentTimeMillis(), game);
						game.putVaule("gold", g-5000);
						game.flush();
						if(game.var3dListener!=null){
						game.var3dListener.onSubgold(5000);
						}
						labelGold.setText(game.getVaule("gold", 0)+"");
                        if(game.var3dListener!=null){
                        game.var3dListener.Tost("Add 5 life.");
                        }
					}else{if(game.var3dListener!=null){game.var3dListener.showOffers();}}
				}else{
				// Money path: payid 24 makes buyCallBack grant 5 lives.
				payid = 24;
				game.playSound("button_down");
				if (game.var3dListener != null && Config.isClick) {
					Config.isClick = false;
					game.var3dListener.pay("StageGame", 24);
                    }
				}
			}
		});
		hpGroup.buy2.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if(changemode){
					game.playSound("button_down");
					int g = game.getVaule("gold", 0);
					if(g>=11000){
						Config.addLife(10,game);
						Config.setLifeTime(System.currentTimeMillis(), game);
						game.putVaule("gold", g-11000);
						game.flush();
						if(game.var3dListener!=null){
							game.var3dListener.onSubgold(11000);
							}
						labelGold.setText(game.getVaule("gold", 0)+"");
                        if(game.var3dListener!=null){
                        game.var3dListener.Tost("Add 10 life.");
                        }
					}else{if(game.var3dListener!=null){game.var3dListener.showOffers();}}
				}else{
				payid = 26;
				game.playSound("button_down");
				if (game.var3dListener != null && Config.isClick) {
					Config.isClick = false;
					game.var3dListener.pay("StageGame", 26);
				}
				}
			}
		});
		// The first close switches to the gold page; the second close leaves the dialog.
		hpGroup.close.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(changemode){
					backbackHp();
				}else{
				
				changemode = true;
				hpGroup.play(2);
				}
			}
		});
		game.playSound("button_down");
		getRoot().clearActions();
		hpGroup.play(1);
		addActor(hpGroup);
		setFocus(hpGroup);	
	}
	
	private void backbackHp(){
		game.playSound("button_down");
		getRoot().clearActions();
		removeFocus();
		hpGroup.remove();
		isSos = false;
	}

	/**
	 * Redraws gold and the remaining count after a purchase changed them elsewhere.
	 */
	public void refreshUI() {
		
	     if(game.var3dListener!=null){
		game.var3dListener.Tost("get it successful.");
	     }
		labelGold.setText(game.getVaule("gold", 0) +"");

		labelParameter.setText(labelparams+"");
		System.out.println("hel:refresh ui --- labelGold:"+game.getVaule("gold", 0)+";labelParameter:"+labelparams);
	}

	/**
	 * Result of a paid request for the payid set beforehand. Success turns off the gold follow-up
	 * dialog and grants the product; failure keeps the follow-up on and, for a resurrect, clears
	 * isSos.
	 */
	public void buyCallBack(boolean issuc) {
		Config.isClick = true;
		if (issuc) {
			isShowPropByGoldDialog = false;
			switch (payid) {
			// Resurrect: 20 fresh moves or seconds without the stored bonus, 3 lives, and the
			// mission dialog again. The tip timer is added anew because the failure path cleared
			// the overlay's actions.
			case 25:
				isResurrect = true;
				gameData.parameter = 20;
				labelparams = gameData.parameter;
				Config.addLife(3, game);
				labelParameter.setText(labelparams+"");
				getRoot().clearActions();
			    removeFocus();
				groupFailed.remove();
				
				groupMission.play(gameData, false);
				setFocus(groupMission);
				
				RunnableAction end1 = Actions.run(new Runnable() {
					
					@Override
					public void run() {
						needToTip();
					}
				});
				top.addAction(Actions.forever(Actions.delay(3.0f, end1)));
				
				refushNextShowMethodTime();
				
				isStop = false;
				gameTool.isCanTouch = true;
				// Turned back on, since a resurrect has no gold follow-up.
				isShowPropByGoldDialog = true;
				break;
			case 6:
				stepProp.buyCallBack();
				break;
			case 10:
				timeProp.buyCallBack();
				break;
			case 24:
				Config.addLife(5, game);
				Config.setLifeTime(System.currentTimeMillis(), game);
				break;
			case 26:
				Config.addLife(10, game);
				Config.setLifeTime(System.currentTimeMillis(), game);
				break;
			default:
				break;
			}
		} else {
			isShowPropByGoldDialog = true;
			if(payid==25){
				isSos = false;
			}
		}
	}

	/**
	 * Gold purchase result: failure opens offers, success refreshes the HUD.
	 */
	public void buyCallBackByGold(boolean issuc) {
		if (!issuc) {
			if (game.var3dListener != null) {
				game.var3dListener.showOffers();
			}
		} else {
			refreshUI();
		}
	}

	/**
	 * Endless pulse between scale 1.1 and 0.9, half a second each way, around the actor's centre.
	 */
	private void addScaleActions(Actor actor) {
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
		ScaleToAction act1 = Actions.scaleTo(1.1f, 1.1f, 0.5f);
		ScaleToAction act2 = Actions.scaleTo(0.9f, 0.9f, 0.5f);
		SequenceAction act3 = Actions.sequence(act1, act2);
		actor.addAction(Actions.forever(act3));
	}
	
	
	public void refushText(int gold){
		
	}

	/**
	 * Swaps the top pieces of two cells. Each piece moves to the other stack and takes the other's
	 * name, so names keep matching cells, and then both slide for 0.2 s. end runs when the second
	 * piece arrives, and the stacks already hold the swapped state by then.
	 */
	private void toExchange(final Array<Image> a1, final Array<Image> a2, RunnableAction end) {
		final Image c1 = a1.pop();
		final Image c2 = a2.pop();
		pop(c2);
		pop(c1);
		a1.add(c2);
		a2.add(c1);
		String c1name = c1.getName();
		c1.setName(c2.getName());
		c2.setName(c1name);
		float c1x = c1.getX();
		float c1y = c1.getY();
		c1.addAction(Actions.moveTo(c2.getX(), c2.getY(), 0.2f));
		c2.addAction(Actions.sequence(Actions.moveTo(c1x, c1y, 0.2f), end));
	}

	/**
	 * Finds the cell a swipe from inBox points at. It returns null with no start cell or when the
	 * release is still inside it. Otherwise the release point picks one of four triangles around
	 * the box centre, and the neighbour on that side is returned, or null when it is off the board
	 * or hidden.
	 */
	public Image returnUpBox(Image inBox, float px, float py) {
		if (inBox == null)
			return null;
		// hit takes local coordinates, so the box position is subtracted.
		Actor img = inBox.hit(px - inBox.getX(), py - inBox.getY(), true);
		if (img == inBox)
			return null;

		// The name is the cell index; e.g. 19 gives column 3, row 2.
		int id = Integer.parseInt(inBox.getName());
		int x = id % 8;
		int y = id / 8;
		float d = 800;
		// Four triangles fanning out from the box centre: left, up, right, down
		float points[][][] = { { { inBox.getX() - d, inBox.getY() - d }, { inBox.getX() - d, inBox.getTop() + d } },
				{ { inBox.getX() - d, inBox.getTop() + d }, { inBox.getRight() + d, inBox.getTop() + d } },
				{ { inBox.getRight() + d, inBox.getTop() + d }, { inBox.getRight() + d, inBox.getY() - d } },
				{ { inBox.getRight() + d, inBox.getY() - d }, { inBox.getX() - d, inBox.getY() - d } } };
		// Rows count downward on screen, so the upper triangle maps to row - 1. Example: from cell
		// 19 a release to the right lies in triangle 2 and gives getBox(4, 2), cell 20. The
		// triangles reach 800 px past the box; on a shared edge the later triangle wins.
		Image image = null;
		for (int i = 0; i < 4; i++) {
			boolean isTrue = Intersector.isPointInTriangle(px, py, inBox.getX(Align.center), inBox.getY(Align.center),
					points[i][0][0], points[i][0][1], points[i][1][0], points[i][1][1]);
			if (isTrue) {
				switch (i) {
				case 0:
					image = getBox(x - 1, y);
					break;
				case 1:
					image = getBox(x, y - 1);
					break;
				case 2:
					image = getBox(x + 1, y);
					break;
				case 3:
					image = getBox(x, y + 1);
					break;
				}
			}
		}
		return image;
	}
	
	
	/**
	 * Restarts the tip countdown and stops the wiggle on the last hinted pair, turning rotation
	 * back to 0.
	 */
	private void refushNextShowMethodTime(){
		timer = 2;
		if(candy1!=null){
			candy1.clearActions();
			candy1.setRotation(0);
		}
		if(candy2!=null){
			candy2.clearActions();
			candy2.setRotation(0);
		}
	}
	
	
	/**
	 * Skipped while touch is locked, while the failure, completion or mission dialog is on screen,
	 * while the tutorial shows or while paused. On the second eligible run after a reset it
	 * wiggles the pair found by isCanEliminate, or shuffles when no move exists.
	 */
	private void needToTip(){
		if(!gameTool.isCanTouch) return;
		if((groupFailed.getX()>0)&&groupFailed.getParent()!=null)return;
		if((groupCompleted.getX()>0)&&groupCompleted.getParent()!=null)return;
		if((groupMission.getX()>0)&&groupMission.getParent()!=null)return;
		if((help!=null)&&help.getParent()!=null)return;
		if(isStop)return;
		
		if(--timer!=0)return;
		
		if(!isCanEliminate()){
			doUpset();
		}
		else{
		// candy1 and candy2 were set by isCanEliminate; both rock ±30 degrees around their centres
		// until refushNextShowMethodTime stops them.
		candy1.setOrigin(candy1.getWidth() / 2, candy1.getHeight() / 2);
		RotateByAction act1 = Actions.rotateBy(30, 0.2f);
		RotateByAction act2 = Actions.rotateBy(-60, 0.4f);
		RotateByAction act3 = Actions.rotateBy(30, 0.2f);
		
		candy1.addAction(Actions.forever(Actions.sequence(act1, act2, act3)));
		
		candy2.setOrigin(candy2.getWidth() / 2, candy2.getHeight() / 2);
		RotateByAction act21 = Actions.rotateBy(30, 0.2f);
		RotateByAction act22 = Actions.rotateBy(-60, 0.4f);
		RotateByAction act23 = Actions.rotateBy(30, 0.2f);
		
		candy2.addAction(Actions.forever(Actions.sequence(act21, act22, act23)));
		}
	}
	
	/**
	 * Looks for any swap that would match and stores the pair in candy1 and candy2. Cells are
	 * scanned in index order, and a king on top counts as a move by itself and is hinted alone.
	 * Only candy or lock tops are tried as anchors.
	 */
	private boolean isCanEliminate(){
		for (int i = 0; i < 72; i++) {
			Image box = allBoxs.get(i);
			if (!box.isVisible()) {continue;}

			Array<Image> findArr = allCandys.get(box.getName());
			if (findArr.size <= 0) {
				continue;
			}

			Image findCandy = findArr.peek();
			String findType = findCandy.getUserObject().toString();
			if (findType.equals("candyking")) {
				candy1 = candy2 = findCandy;
				return true;
			}

			if (!(findType.startsWith("candy") || findType.startsWith("lock"))) {
				continue;
			}

			boolean istrue = getReadyCandys(findCandy);

			if (istrue) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Shuffles the board. For each candy top a random cell is drawn, and when it also shows an
	 * idle candy the two candies trade stacks, names and places over 0.6 s. Draws that hit a
	 * hidden cell, a non-candy or a moving piece are skipped, so some candies stay where they are.
	 */
	private void doUpset(){
		game.playSound("nomatch");
		gameTool.setCanTouch(false);
		Image findCandy;
		Image tarBox;

		for (int i = 0; i < 72; i++) {
			Image box = allBoxs.get(i);
			if (!box.isVisible()) {
				continue;
			}

			Array<Image> findArr = allCandys.get(box.getName());
			if (findArr.size <= 0) {
				continue;
			}

			findCandy = findArr.peek();
			String findType = findCandy.getUserObject().toString();

			if (!findType.startsWith("candy")) {
				continue;
			}

			tarBox = allBoxs.get(game.RandomInt(0, 72));
			if (!tarBox.isVisible()) {
				continue;
			}

			Array<Image> tarArr = allCandys.get(tarBox.getName());
			if (tarArr.size <= 0) {
				continue;
			}

			Image tarCandy = tarArr.peek();
			String tarType = tarCandy.getUserObject().toString();

			if (!tarType.startsWith("candy")) {
				continue;
			}

			// Pieces with running actions are mid-animation and are not swapped.
			if (tarCandy.getActions().size > 0
					|| findCandy.getActions().size > 0) {
				continue;
			}
			if(findCandy.equals(tarCandy)){continue;}

			pop(findCandy);
			pop(tarCandy);

			findArr.removeValue(findCandy, false);
			tarArr.removeValue(tarCandy, false);

			findCandy.setName(tarBox.getName());
			tarCandy.setName(box.getName());

			findArr.add(tarCandy);
			tarArr.add(findCandy);

			findCandy.addAction(Actions.moveTo(tarBox.getX(), tarBox.getY(),
					0.6f));

			tarCandy.addAction(Actions.moveTo(box.getX(), box.getY(), 0.6f));
		}
		
		// After 0.7 s: shuffle again if there is still no move, otherwise run automatic, which
		// clears matches the shuffle made and then unlocks touch.
		RunnableAction end = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				if((!isCanEliminate())){
					RunnableAction end = Actions.run(new Runnable() {
						@Override
						public void run() {
							doUpset();
						}
					});
					top.addAction(Actions.delay(0.7f, end));
				}else{
					
					automatic();
				}
			}
		});
		top.addAction(Actions.delay(0.7f, end));
	}
	
	/**
	 * Tests whether one swap near candy's cell makes a line of three of its colour. The colour is
	 * the base type: the special letter is dropped, and for a lock the piece below is used. ids
	 * lists the cells around (x, y), boxs gets their board cells or null for off-board or hidden
	 * ones, and each groupIds row names four of them for returnBox.
	 */
	private boolean getReadyCandys(Image candy){
		int n = Integer.parseInt(candy.getName());
		int x = n % 8;
		int y = n / 8;

		String type = candy.getUserObject().toString();
		
		Array<Image> arr = allCandys.get(candy.getName());
		if(type.equals("lock")&&arr.size>1){
			Image candy1 = arr.get(arr.size-2);
			type = candy1.getUserObject().toString();
		}
		
		if(type.length()==7){
			type = type.substring(0,6);
		}
		
		// Offsets from (x, y), indexed 0 to 22; entry 8 is the cell itself, and a larger y is one
		// row lower on screen.
		int[][] ids = { 
				{ x + 1, y }, { x + 2, y }, { x + 3, y }, 
				{ x - 1, y + 1 }, { x, y + 1 }, { x + 1, y + 1 }, { x, y + 2 }, { x, y + 3 },
				{ x, y }, { x + 2, y + 1 }, { x - 2, y + 1 }, { x + 1, y + 2 }, { x - 1, y }, { x - 1, y + 2 }, { x, y - 1 }, { x + 1, y - 1 }, { x + 2, y - 1 }, { x - 1, y - 1 }, { x - 2, y - 1 }, { x + 1, y - 2 }, { x - 1, y - 2 }, { x - 2, y }, { x, y - 2 }, 
		};

		Array<Image> boxs = new Array<Image>();
		for (int i = 0; i < ids.length; i++) {
			boxs.add(getBox(ids[i][0], ids[i][1]));
		}
		
		// Each row is {n0, n1, n2, n3}: swapping n0 and n1 moves n1's piece into n0's cell, where
		// it lines up with n2 and n3. Example {0, 8, 1, 2}: cell (x+1, y) swaps with (x, y),
		// putting this candy at x+1 beside x+2 and x+3.
		int groupIds[][] = { 
				{ 4, 5, 6, 8 }, { 4, 3, 6, 8 }, { 4, 8, 3, 5 }, { 0, 5, 8, 1 }, { 4, 8, 6, 7 }, { 6, 7, 8, 4 }, { 0, 8, 1, 2 },
				{ 1, 2, 8, 0 }, 
				{ 4, 8, 5, 9 },	{ 4, 8, 3, 10 },{ 0, 8, 5, 11 }, { 12, 8, 3, 13 }, { 14, 8, 15, 16 }, { 14, 8, 17, 18 }, { 0, 8, 15, 19 }, { 12, 8, 17, 20 },
				{ 21, 10, 12, 8 }, { 1, 9, 0, 8 }, { 6, 13, 4, 8 }, { 6, 11, 4, 8 }, { 21, 18, 12, 8 }, { 1, 16, 0, 8 },
				{ 22, 20, 14, 8 }, { 22, 19, 14, 8 },
		};
		for (int i = 0; i < groupIds.length; i++) {
			boolean istrue = returnBox(boxs, type, groupIds[i][0],groupIds[i][1],groupIds[i][2],groupIds[i][3]);
			if (istrue) {
				return true;
			}
		}
				
		
		return false;
	}
	
	/**
	 * Pair last found by returnBox or isCanEliminate, read by the hint animation and by
	 * refushNextShowMethodTime.
	 */
	Image candy1;
	Image candy2;
	
	/**
	 * True when n0 holds a candy and n1, n2 and n3 all match type, with specials reduced to their
	 * base. Only n2 and n3 look under a lock, since the pieces at n0 and n1 must be swappable. On
	 * success candy1 and candy2 get the two pieces to swap.
	 */
	private boolean returnBox(Array<Image> boxs,String type,int n0,int n1,int n2,int n3){
		if(boxs.get(n0)==null||boxs.get(n1)==null||boxs.get(n2)==null||boxs.get(n3)==null){return false;}
		
		Array<Image> arr0 = allCandys.get(boxs.get(n0).getName()) ;
		Array<Image> arr1 = allCandys.get(boxs.get(n1).getName()) ;
		Array<Image> arr2 = allCandys.get(boxs.get(n2).getName()) ;
		Array<Image> arr3 = allCandys.get(boxs.get(n3).getName()) ;
		
		if(arr0.size<=0||arr1.size<=0||arr2.size<=0||arr3.size<=0){return false;}
		
		Image img0 = arr0.peek();
		Image img1 = arr1.peek();
		Image img2 = arr2.peek();
		Image img3 = arr3.peek();
		
		String type0 = img0.getUserObject().toString();
		if(type0.length()==7){type0=type0.substring(0,6);}
		
		String type1 = img1.getUserObject().toString();
		if(type1.length()==7){type1=type1.substring(0,6);}
		
		String type2 = img2.getUserObject().toString();
		if(type2.equals("lock")&&arr2.size>1){
			Image img21 = arr2.get(arr2.size-2);
			type2 = img21.getUserObject().toString();
		}
		if(type2.length()==7){type2=type2.substring(0,6);}
		
		String type3 = img3.getUserObject().toString();
		if(type3.equals("lock")&&arr3.size>1){
			Image img31 = arr3.get(arr3.size-2);
			type3 = img31.getUserObject().toString();
		}
		if(type3.length()==7){type3=type3.substring(0,6);}
		
		if(type0.startsWith("candy")&&type1.equals(type)&&type2.equals(type)&&type3.equals(type)){
			candy1 = img0;
			candy2 = img1;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Cell at column x, row y, or null outside the 8 by 9 grid or for a hidden cell.
	 */
	private Image getBox(int x,int y){
		if (x < 0 || x > 7 || y < 0 || y > 8) {
			return null;
		}

		int id = y * 8 + x;
		Image box = allBoxs.get(id);
		if (!box.isVisible()) {
			return null;
		}
		return box;
	}
	
	/**
	 * Counts bricks anywhere in the stacks of used cells, not only on top.
	 */
	private int getBrickNumber() {
		int num = 0;
		for (int i = 0; i < 72; i++) {
			Image box = allBoxs.get(i);
			if (!box.isVisible())
				continue;
			Array<Image> arr = allCandys.get(box.getName());
			for (Image img : arr) {
				if (img.getUserObject().toString().equals("brick1"))
					num++;
			}
		}
		return num;
	}

	/**
	 * Handles a player swap of c1 and c2 after toExchange has moved them. Two kings are accepted
	 * without effect, a king with a special recolours via goVariable, and a king with any other
	 * non-fruit clears that colour via superClear. A fruit is collected when it now sits in its
	 * column's lowest cell; otherwise both pieces are checked for lines. True means the swap
	 * stands, and any real clear schedules automatic.
	 */
	private boolean eliminate(Image c1, Image c2) {
		String type1 = c1.getUserObject().toString();
		String type2 = c2.getUserObject().toString();
		if (type1.equals("candyking") && type2.equals("candyking")) {
			gameTool.setCanTouch(true);
			return true;
		}
		if (type1.equals("candyking") && type2.length() == 7) {
			goVariable(c1, c2);
			return true;
		}
		if (type2.equals("candyking") && type1.length() == 7) {
			goVariable(c2, c1);
			return true;
		}

		if (type1.equals("candyking") && (!type2.startsWith("fruit"))) {
			superClear(c1, c2);
			return true;
		}

		if (type2.equals("candyking") && (!type1.startsWith("fruit"))) {
			superClear(c2, c1);
			return true;
		}
		// The fruit's name already holds its new cell after the swap.
		if (type1.startsWith("fruit")) {
			Image box = allBoxs.get(Integer.parseInt(c1.getName()));
			boolean b1 = isNadir(box);
			boolean b2 = handle(c2);
			if (b1) {
				c1.remove();
				allCandys.get(box.getName()).removeValue(c1, false);
				top.addActor(c1);
				
				RunnableAction end = Actions.run(new Runnable() {
					@Override
					public void run() {
						game.playSound("fruit_arrive");
						c1.remove();
						c1.clear();
					}
				});
				// The digit after "fruit" is the fruit type. The fruit first settles into its
				// cell, then flies to the HUD at x = type*50 + 300, y 700, e.g. fruit2 goes to x
				// 400, and comeOut drops because it left the board.
				int fruitType = Integer.parseInt(type1.substring(5));
				float endX = fruitType * 50 + 300;
				
				gameData.comeOut--;
				gameData.fruitsFinsh[fruitType]++;
				refushFruitFont(fruitType);
				c1.addAction(Actions.sequence(Actions.moveTo(box.getX(), box.getY(), 0.3f, Interpolation.pow2),
						Actions.moveTo(endX, 700, 0.6f, Interpolation.pow2), end));
			}
			RunnableAction end = Actions.run(new Runnable() {
				@Override
				public void run() {
					automatic();
				}
			});
			// automatic runs only when something was cleared or collected.
			if (b1 || b2) {
				addAction(Actions.sequence(Actions.delay(0.5f), end));
			}
			return b1 || b2;
		}
		if (type2.startsWith("fruit")) {
			Image box = allBoxs.get(Integer.parseInt(c2.getName()));
			boolean b1 = handle(c1);
			boolean b2 = isNadir(box);
			if (b2) {
				c2.remove();
				allCandys.get(box.getName()).removeValue(c2, false);
				top.addActor(c2);
				
				RunnableAction end = Actions.run(new Runnable() {
					@Override
					public void run() {
						game.playSound("fruit_arrive");
						c2.remove();
						c2.clear();
					}
				});
				int fruitType = Integer.parseInt(type2.substring(5));
				float endX = fruitType * 50 + 300;
				
				gameData.comeOut--;
				gameData.fruitsFinsh[fruitType]++;
				refushFruitFont(fruitType);
				c2.addAction(Actions.sequence(Actions.moveTo(box.getX(), box.getY(), 0.3f, Interpolation.pow2),
						Actions.moveTo(endX, 700, 0.6f, Interpolation.pow2), end));
			}
			RunnableAction end = Actions.run(new Runnable() {
				@Override
				public void run() {
					automatic();
				}
			});
			if (b1 || b2) {
				addAction(Actions.sequence(Actions.delay(0.4f), end));
			}
			return b1 || b2;
		}
		// Ordinary swap: both sides are checked, since either may complete a line.
		boolean b1 = handle(c1);
		boolean b2 = handle(c2);
		RunnableAction end = Actions.run(new Runnable() {
			@Override
			public void run() {
				automatic();
			}
		});
		if (b1 || b2) {
			addAction(Actions.sequence(Actions.delay(0.4f), end));
		}
		return b1 || b2;
	}
	
	/**
	 * Rewrites the collected/needed label for one fruit type; any other value is ignored.
	 */
	private void refushFruitFont(int fruitType) {
		switch (fruitType) {
		case 0:
			labelFruit1.setText(gameData.fruitsFinsh[fruitType] + "/" + gameData.fruits[fruitType]);
			break;
		case 1:
			labelFruit2.setText(gameData.fruitsFinsh[fruitType] + "/" + gameData.fruits[fruitType]);
			break;
		case 2:
			labelFruit3.setText(gameData.fruitsFinsh[fruitType] + "/" + gameData.fruits[fruitType]);
			break;
		}
	}

	/**
	 * King plus special c2: every top piece of c2's colour (its first six letters, so specials of
	 * that colour too) is queued to blast and later turned into a random a or b special. The king
	 * spins and leaves its stack now, but stays drawn until the last sun lands.
	 */
	private void goVariable(Image c1, final Image c2) {
		Array<Image> sendSuns = new Array<Image>();
		for (int i = 71; i > -1; i--) {
			Image box = allBoxs.get(i);
			if (!box.isVisible()) {
				continue;
			}

			Array<Image> arr = allCandys.get(box.getName());
			if (arr.size <= 0) {
				continue;
			}

			Image findCandy = arr.peek();

			String type = findCandy.getUserObject().toString();

			if (!type.startsWith(c2.getUserObject().toString().substring(0, 6))) {
				continue;
			}

			sendSuns.add(findCandy);
			putBlastPrepare(findCandy);
		}
		c1.setOrigin(c1.getWidth() / 2, c1.getHeight() / 2);
		c1.addAction(Actions.forever(Actions.rotateBy(360, 1f)));
		allCandys.get(c1.getName()).removeValue(c1, false);
		for (int n = 0; n < sendSuns.size; n++) {
			final Image send = sendSuns.get(n);
			final int numx = n;
			// Six suns per target, sized 30, 26, 22, 18, 14 and 10 and released 1/12 s apart, so
			// they trail in a line.
			for (int i = 0; i < 6; i++) {
				Image sun = (Image) suns.obtain();
				
				// Only the last sun of each target gets a name, and its arrival converts the
				// target; the last sun of the last target is named end and also starts the finish.
				if(i==5){sun.setName("");}
				if(i==5 && numx == sendSuns.size-1){sun.setName("end");}
				
				final Image sunf = sun;
				sun.setSize(30 - i * 4, 30 - i * 4);
				top.addActor(sun);

				float sx = c1.getX(Align.center) - sun.getWidth() / 2;
				float sy = c1.getY(Align.center) - sun.getHeight() / 2;
				sun.setPosition(sx, sy);

				DelayAction dely = Actions.delay(i / 12f);

				float mx = send.getX(Align.center) - sun.getWidth() / 2;
				float my = send.getY(Align.center) - sun.getHeight() / 2;
				// Flight time is distance / 300, i.e. 300 px per second: a 450 px trip takes 1.5
				// s.
				final float time = (float) Math.sqrt(Math.pow(sx - mx, 2) + Math.pow(sy - my, 2)) / 300;

				MoveToAction move = Actions.moveTo(mx, my, time);
				
				RunnableAction end = Actions.run(new Runnable() {
					@Override
					public void run() {
						// A named sun acts once and then has its name set to null before going
						// back to the pool.
						if (sunf.getName() != null) {

							if(sunf.getName().equals("end")){
								RunnableAction end = Actions.run(new Runnable() {
									@Override
									public void run() {
										c1.remove();
										automatic();
									}
								});
								// King removal and the cascade wait one second past this sun's
								// flight.
								addAction(Actions.sequence(Actions.delay(time+1f), end));
							}

							String candyType = c2.getUserObject().toString().substring(0, 6);

							// Each target becomes the a (row) or b (column) special of that
							// colour, picked at random.
							String ext = game.RandomTF() ? "a" : "b";

							send.setDrawable(game.getDrawable(candyType + ext));
							send.setUserObject(candyType + ext);

							playLight(send);
							sunf.setName(null);
						}
						sunf.remove();
						suns.free(sunf);
					}
				});

				sun.addAction(Actions.sequence(dely, move, end));
			}
		}
	}

	/**
	 * King plus plain candy: collects the king and every top piece whose type starts with the
	 * candy's type, looking under locks, then superAuto clears them one at a time.
	 */
	private void superClear(final Image king, final Image candy) {
		king.setOrigin(king.getWidth() / 2, king.getHeight() / 2);
		king.addAction(Actions.forever(Actions.rotateBy(360, 1f)));
		final Array<Image> waits = new Array<Image>();
		waits.add(king);
		// Scanning from cell 71 down puts cell 0 at the end of waits, so pop clears from the
		// top-left first and the king, added first, comes last.
		for (int i = 71; i > -1; i--) {
			Image box = allBoxs.get(i);
			if (!box.isVisible())
				continue;
			Array<Image> arr = allCandys.get(box.getName());
			if (arr.size <= 0)
				continue;
			Image findCandy = arr.peek();
			String type = findCandy.getUserObject().toString();
			if (type.equals("lock")) {
				type = arr.get(arr.size - 2).getUserObject().toString();
			}
			if (!(type.startsWith(candy.getUserObject().toString()))) {
				continue;
			}
			waits.add(findCandy);
		}
		superAuto(waits);
	}

	/**
	 * Clears the last entry of waits and calls itself again 0.2 s later; once waits is empty it
	 * hands over to automatic. Specials are queued for blasting rather than removed, a lock flies
	 * off and frees the candy below, bricks fly and count, and other pieces leave, throwing any
	 * brick they covered.
	 */
	private void superAuto(final Array<Image> waits) {
		if (waits.size <= 0) {
			automatic();
		} else {
			final Image findCandy = waits.pop();
			playSuperPropLight(findCandy);
			game.playSound("bomb_blast");
			AnimationActor foam = allFoams.get(Integer.parseInt(findCandy.getName()));
			foam.addEndHiddenActions(1);
			foam.play();

			playNumberLight(findCandy);

			Array<Image> arr = allCandys.get(findCandy.getName());
			if (arr.size > 0) {
				String findType = findCandy.getUserObject().toString();
				if (findType.length() == 7) {
					putBlastPrepare(findCandy);
				} else if (findType.equals("lock")) {
					arr.removeValue(findCandy, false);
					playLockFly(findCandy);
				} else if (findType.equals("brick1")) {
					findCandy.remove();
					findCandy.clear();
					arr.removeValue(findCandy, false);
					playBrickFly(findCandy);
				} else {
					findCandy.remove();
					findCandy.clear();
					arr.removeValue(findCandy, false);
					if (arr.size > 0) {
						Image findNext = arr.peek();
						if (findNext.getUserObject().toString().equals("brick1")) {
							findNext.remove();
							arr.removeValue(findNext, false);
							playBrickFly(findNext);
						}
					}
				}

			}

			RunnableAction end = Actions.run(new Runnable() {
				@Override
				public void run() {
					superAuto(waits);
				}
			});

			addAction(Actions.sequence(Actions.delay(0.2f), end));
		}
	}

	private void playSuperPropLight(Image candy) {
		AnimationActor superLight = allSuperLights.get(Integer.parseInt(candy.getName()));
		superLight.addEndHiddenActions(1);
		superLight.play();
	}
	/**
	 * Detonates one queued special per call, newest first. It returns false only on an empty
	 * queue; a queued piece that has left the stage is dropped but still returns true, so
	 * automatic just loops again. The seventh letter picks the effect: a clears the row, b the
	 * column, c the 3 by 3 block.
	 */
	private boolean autoBlasting(){
		if(waitBlasting.size==0)return false;
		Image prepare = waitBlasting.pop();
		if(!prepare.hasParent()){
			return true;
		}
		String whatProps = prepare.getUserObject().toString().substring(6);
		if (whatProps.equals("a")) {
			playClearanceLight(prepare, true);
			clearCandys1(prepare);
		} else if (whatProps.equals("b")) {
			playClearanceLight(prepare, false);
			clearCandys2(prepare);
		} else if (whatProps.equals("c")) {
			play9box(prepare);
			clearCandys3(prepare);
		}
		return true;
	}
	/**
	 * Adds a special to the blast queue unless it is already queued; Actor does not override
	 * equals, so this compares identity.
	 */
	private void putBlastPrepare(Image prepare){
		for(Image img:waitBlasting){
			if(img.equals(prepare)){
				return;
			}
		}
		waitBlasting.add(prepare);
	}

	/**
	 * Cascade driver that reschedules itself until the board settles: gravity first, then matches,
	 * then one queued blast, each step retried after about 0.2 s. When nothing moves or clears, it
	 * picks bonus round, completion, aftershock, failure, or unlocked touch. Shop and touch stay
	 * locked meanwhile.
	 */
	private void automatic() {
		shopEnable = false;
		gameTool.setCanTouch(false);
		// Gravity comes first so matches are checked on a filled board; 0.21 s just outlasts the
		// 0.2 s slide of addBounceAction.
		if (arrangement()) {

			addAction(Actions.delay(0.21f, Actions.run(new Runnable() {
				@Override
				public void run() {
					automatic();
				}
			})));
			return;
		}
		if (clearMatches()) {
			addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
				@Override
				public void run() {
					automatic();
				}
			})));
		} else if (autoBlasting()) {
			// isSos holds the time countdown and blocks restart and pause while blasts run.
			isSos = true;
			addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
				@Override
				public void run() {
					automatic();
				}
			})));
		} else {
			isSos = false;
			// Goal reached and the bonus banner not already moving.
			if (isClearance() && moveBonus.getActions().size == 0) {
				// First settle after the goal: the overlay timers stop and the bonus round begins,
				// turning remaining moves into specials.
				if (!gameData.isBonus) {
					top.getRoot().clearActions();
					gameData.isBonus = true;
					moveBonus();
					gameTool.setCanTouch(false);
				} else {
					shopEnable = true;
					// Completion waits until no special remains on top of any cell and the bonus
					// countdown has taken labelparams to zero or below; otherwise aftershock
					// detonates what is left and calls back here.
					if (!isAfterShock() && labelparams <= 0) {
						getRoot().clearActions();
						groupCompleted.play(gameData, starRect.getStarNum() - 1);
						System.out.println("hel: pingjia" + (starRect.getStarNum() - 1));
						int gold = game.getVaule("gold", 0);
						// Reward is (getStarNum() - 1) * 100 gold, e.g. 3 gives 200.
						gold += (starRect.getStarNum() - 1) * 100;
						game.putVaule("gold", gold);
						game.flush();
						labelGold.setText("" + gold);
						if (game.var3dListener != null) {
							game.var3dListener.onAddgold((starRect.getStarNum() - 1) * 100);
						}
						if (game.var3dListener != null) {
							// Global level number is level + 48*(scene-1): scene 2 level 5 is 53.
							game.var3dListener.onsubmitppe(gameData.score, gameData.level + 48 * (gameData.scene - 1), game.getVaule("gold", 0));
						}
						addActor(groupCompleted);
						setFocus(groupCompleted);

					} else {
						RunnableAction end4 = Actions.run(new Runnable() {
							@Override
							public void run() {
								aftershock();
							}
						});
						addAction(Actions.delay(0.5f, end4));
					}
				}
			} else {
				shopEnable = true;
				// Goal missed with nothing left: both stages' actions stop, including the
				// countdown and tip timers, and the failure dialog shows.
				if (labelparams <= 0) {
					getRoot().clearActions();
					top.getRoot().clearActions();
					
					groupFailed.play(gameData);
					if(game.var3dListener!=null){
						game.var3dListener.onsubmitppe(gameData.score,gameData.level+48*(gameData.scene-1),game.getVaule("gold", 0));
					}
					
					addActor(groupFailed);
					setFocus(groupFailed);
				} else {
					// Otherwise control returns after 0.2 s, with a shuffle at once if no move
					// exists.
					RunnableAction end3 = Actions.run(new Runnable() {
						@Override
						public void run() {
							gameTool.setCanTouch(true);
							if (!isCanEliminate()){
								doUpset();
							}
						}
					});
					addAction(Actions.delay(0.2f, end3));
				}
			}
		}

	}
	
	/**
	 * True when any used cell has a special (seven-letter type) on top.
	 */
	private boolean isAfterShock(){
		boolean isTrue = false;
		for(int i=0;i<72;i++){
			Image box = allBoxs.get(i);
			if(!box.isVisible())continue;
			Array<Image> arr = allCandys.get(box.getName());
			if(arr.size<=0)continue;
			Image findCandy = arr.peek();
			String type = findCandy.getUserObject().toString();
			if(type.length()==7){
				isTrue = true;
			}
			
		}
		return isTrue;
	}
	
	/**
	 * Queues every special on top of a used cell, then restarts the cascade after 0.4 s.
	 */
	private void aftershock(){
		for(int i=0;i<72;i++){
			Image box = allBoxs.get(i);
			if(!box.isVisible())continue;
			Array<Image> arr = allCandys.get(box.getName());
			if(arr.size<=0)continue;
			Image findCandy = arr.peek();
			String type = findCandy.getUserObject().toString();
			if(type.length()!=7){continue;}
			putBlastPrepare(findCandy);
		}
		RunnableAction end = Actions.run(new Runnable() {
			@Override
			public void run() {
				automatic();
			}
		});
		addAction(Actions.sequence(Actions.delay(0.4f),end));
	}
	
	/**
	 * The banner enters from the left to the centre in 1 s, holds 0.5 s, leaves in 1 s, then
	 * releases the bonus.
	 */
	private void moveBonus() {
		game.playSound("finaltry");
		moveBonus.setPosition(-moveBonus.getWidth(), game.HALFHEIGHT);
		top.addActor(moveBonus);

		MoveToAction into = Actions.moveTo(game.HALFWIDTH - moveBonus.getWidth() / 2, game.HALFHEIGHT, 1f);
		MoveToAction out = Actions.moveTo(-moveBonus.getWidth(), game.HALFHEIGHT, 1f);
		RunnableAction end = Actions.run(new Runnable() {
			@Override
			public void run() {
				ReleaseUltimateProps();
				moveBonus.remove();
			}
		});

		moveBonus.addAction(Actions.sequence(into, Actions.delay(0.5f), out, end));
	}
	
	/**
	 * Bonus round: len is the remaining moves or half the remaining seconds, clamped to 1..10 (30
	 * seconds give 15, clamped to 10). The label counts down while suns fly from top centre and
	 * turn random candies into random specials, which are queued to blast.
	 */
	private void ReleaseUltimateProps() {
		int len;

		if (gameData.type.equals("move")) {
			len = labelparams;
		} else {
			len = labelparams / 2;
		}

		if (len < 1) {len = 1;} 
		else if (len > 10) {len = 10;}

		// A tick interval of 0.5 / labelparams makes the countdown last about half a second; the
		// action clears itself once labelparams falls below zero.
		float delaytime = 0.5f / labelparams;
		labelParameter.addAction(Actions.forever(Actions.delay(delaytime, Actions.run(new Runnable() {
			@Override
			public void run() {
				labelParameter.setText((labelparams--) + "");
				labelParameter.setX(game.HALFWIDTH - labelParameter.getPrefWidth()/2-12);
				if (labelparams < 0) {
					labelParameter.clearActions();
				}
			}
		}))));
		// seeds holds the names of used cells, and removing each pick keeps targets distinct.
		// Picks whose top is not a candy are skipped, so fewer than len cells may be hit.
		Array<String> seeds = new Array<String>();
		for (int i = 0; i < 72; i++) {
			Image box = allBoxs.get(i);
			if(box.isVisible())seeds.add(box.getName());
		}
		Image sun;
		Array<Image> sendSuns = new Array<Image>();
		for (int i = 0; i < len; i++) {
			int nid = game.RandomInt(0, seeds.size);
			String id = seeds.removeIndex(nid);
			Array<Image> arr = allCandys.get(id);
			if (arr.size <= 0)
				continue;
			Image findCandy = arr.peek();
			String type = findCandy.getUserObject().toString();

			if (type.startsWith("candy")) {
				sendSuns.add(findCandy);
			}

		}
		for (int n = 0; n < sendSuns.size; n++) {
			final Image send = sendSuns.get(n);
			final int numx = n;
			for (int i = 0; i < 6; i++) {
				sun = (Image) suns.obtain();
				if(i==5){sun.setName("");}
				if(i==5 && numx == sendSuns.size-1){sun.setName("end");}
				
				final Image sunf = sun;
				sun.setSize(30 - i * 4, 30 - i * 4);
				// Added at index 0 so the suns draw beneath the other overlay actors.
				top.getRoot().addActorAt(0, sun);

				float sx = game.HALFWIDTH - sun.getWidth() / 2;
				float sy = game.HEIGHT;
				sun.setPosition(sx, sy);

				DelayAction dely = Actions.delay(i / 12f);

				float mx = send.getX(Align.center) - sun.getWidth() / 2;
				float my = send.getY(Align.center) - sun.getHeight() / 2;
				final float time = (float) Math.sqrt(Math.pow(sx - mx, 2) + Math.pow(sy - my, 2)) / 300;

				MoveToAction move = Actions.moveTo(mx, my, time);
				
				RunnableAction end = Actions.run(new Runnable() {
					@Override
					public void run() {
						if (sunf.getName() != null) {
							
							RunnableAction end = Actions.run(new Runnable() {
								@Override
								public void run() {
									automatic();
								}
							});
							
							if(sunf.getName().equals("end")){
								addAction(Actions.sequence(Actions.delay(time),end));
							}
							
							
							String[] ext = { "a", "b", "c" };

							// New type is "candy", a colour digit and a, b or c, each from
							// RandomInt.
							String newType = "candy" + game.RandomInt(0, 5) + ext[game.RandomInt(0, 3)];

							send.setDrawable(game.getDrawable(newType));
							send.setUserObject(newType);
							putBlastPrepare(send);
							playLight(send);
							
							sunf.setName(null);
						}
						sunf.remove();
						suns.free(sunf);
					}
				});

				sun.addAction(Actions.sequence(dely, move, end));
			}
		}

	}
	

	/**
	 * Level is won once score reaches target and the goal is met: all fruits delivered, as judged
	 * by the failure dialog's isFinishFruit, or the brick count equal to its start total.
	 */
	private boolean isClearance() {
		boolean result = false;
		if (gameData.score >= gameData.target) {
			if (gameData.isFruit) {
				result = (groupFailed.isFinishFruit(gameData));
			} else {
				if (gameData.brick == gameData.brickMax)
					result = true;
			}
		}
		return result;
	}

	/**
	 * One gravity pass from the bottom up: each used cell that is empty or shows a brick gets one
	 * piece from above, or a new one if it is a top cell. True when anything moved, so automatic
	 * repeats until nothing falls.
	 */
	private boolean arrangement() {
		gameTool.setCanTouch(false);
		Image nullBox;
		boolean isTrue = false;
		for (int i = 71; i > -1; i--) {

			nullBox = allBoxs.get(i);
			if (!nullBox.isVisible())
				continue;
			Array<Image> arr = allCandys.get(nullBox.getName());
			// A brick on top counts as empty, so the next piece lands on the brick.
			if (!(arr.size == 0 || (arr.peek().getUserObject().equals("brick1")))) {
				continue;
			}
			Image can = findUpCandy(nullBox);
			if (can != null) {
				isTrue = true;
			}
		}
		return isTrue;
	}

	/**
	 * Runs handle on each top piece in index order; cells an early match empties are left for the
	 * next gravity pass. Each pass also adds 1 to the star bar.
	 */
	private boolean clearMatches() {
		Image box;
		boolean isCleared = false;
		for (int i = 0; i < 72; i++) {
			box = allBoxs.get(i);
			if (!box.isVisible())
				continue;

			Array<Image> arr = allCandys.get(box.getName());
			if (arr.size == 0)
				continue;

			boolean istrue = handle(arr.peek());

			if (istrue) {
				isCleared = true;
				game.playSound("button_down");
				continue;
			}
		}
		starRect.refush(1);
		return isCleared;
	}

	/**
	 * Clears a line through candy when it has at least two same-colour neighbours in its row or
	 * column, counting candies under locks. Every cleared piece is blasted and gets foam and
	 * score. The shape then sets the special made in candy's cell: two each way (L or T) gives c,
	 * three across b, three down a, four either way a king.
	 */
	private boolean handle(Image candy) {
		Array<Image> waitElimination = new Array<Image>();
		Array<Image> cross = getCross(candy);
		Array<Image> vertical = getVertical(candy);
		waitElimination.add(candy);
		if (cross.size > 1) {
			waitElimination.addAll(cross);
		}
		if (vertical.size > 1) {
			waitElimination.addAll(vertical);
		}
		if (waitElimination.size >= 3) {
			Image propCandy;
			for (Image img : waitElimination) {
				img.remove();
				blast(img);
				AnimationActor foam = allFoams.get(Integer.parseInt(img.getName()));
				foam.addEndHiddenActions(1);
				foam.play();

				playNumberLight(img);
			}

			String candyType = candy.getUserObject().toString();
			if (candyType.length() == 7)
				candyType = candyType.substring(0, 6);

			if (cross.size == 2 && vertical.size == 2) {
				propCandy = createProps(candy, candyType + "c");
				playLight(propCandy);
			} else if (cross.size == 3) {
				propCandy = createProps(candy, candyType + "b");
				playLight(propCandy);
			} else if (vertical.size == 3) {
				propCandy = createProps(candy, candyType + "a");
				playLight(propCandy);
			} else if (cross.size == 4 || vertical.size == 4) {
				propCandy = createProps(candy, "candyking");
				playLight(propCandy);
			}

			return true;
		}
		return false;
	}

	/**
	 * Scores by the digit in the piece's type: 50 * (digit + 1), e.g. candy3 gives 200 and stone1
	 * gives 100; types without a digit score nothing. A floating number rises 80 px over 0.6 s.
	 */
	private void playNumberLight(Image img) {
		int lightId = getNumbers(img.getUserObject().toString());
		if (lightId == -1) {
			return;
		}
		final NumberActor num = (NumberActor) scoreLights.get(lightId).obtain();
		int score = 50 * (lightId + 1);
		gameData.score += score;
		labelFruit4.setText(gameData.score + "");
		labelFruit4.setX(345);
		num.setNumber(score);
		num.setPosition(img.getX(Align.center) - num.getWidth() / 2, img.getY(Align.center) - num.getHeight() / 2);
		top.addActor(num);
		RunnableAction end = Actions.run(new Runnable() {
			@Override
			public void run() {
				num.remove();
			}
		});
		num.addAction(Actions.sequence(Actions.moveBy(0, 80, 0.6f), end));
	}

	/**
	 * Joins every ASCII digit of the trimmed string into one number, e.g. candy3a gives 3; returns
	 * -1 when there is none.
	 */
	public Integer getNumbers(String str) {
		String s = str.trim();
		String str2 = "";
		if (s != null && !"".equals(s)) {
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) >= 48 && s.charAt(i) <= 57) {
					str2 += s.charAt(i);
				}
			}
		}
		if (str2.equals(""))
			return -1;
		return Integer.parseInt(str2);
	}

	/**
	 * Plays the grow sound and the props light over the piece's cell.
	 */
	private void playLight(Image propCandy) {
		game.playSound("candyspgrow1");
		AnimationActor light = allPropsLights.get(Integer.parseInt(propCandy.getName()));
		light.addEndHiddenActions(1);
		light.play();
	}

	/**
	 * Places a new piece of the given type in candy's cell and pushes it onto that cell's stack.
	 */
	private Image createProps(Image candy, String type) {
		Image propCandy = game.getImage(type);
		propCandy.setSize(58, 58);
		propCandy.setUserObject(type);
		propCandy.setName(candy.getName());
		propCandy.setPosition(candy.getX(), candy.getY());
		addActor(propCandy);
		allCandys.get(candy.getName()).add(propCandy);
		return propCandy;
	}

	/**
	 * Removes one matched piece. A special fires its own effect first, the piece then leaves its
	 * stack, a brick or lock now on top flies away, and stones or ices in neighbouring cells take
	 * a hit.
	 */
	private void blast(Image img) {
		String imgType = img.getUserObject().toString();

		if (imgType.length() == 7) {
			String whatProps = imgType.substring(6);
			if (whatProps.equals("a")) {
				playClearanceLight(img, true);
				clearCandys1(img);
			} else if (whatProps.equals("b")) {
				playClearanceLight(img, false);
				clearCandys2(img);
			} else if (whatProps.equals("c")) {
				play9box(img);
				clearCandys3(img);
			}
		}

		// The special is still on its stack while its effect runs, which is how clearCandys1 to 3
		// recognise and skip it.
		Array<Image> imgArray = allCandys.get(img.getName());
		if (imgArray.size > 0) {
			imgArray.removeValue(img, false);
		}

		if (imgArray.size > 0) {
			Image things = imgArray.peek();
			String type = things.getUserObject().toString();
			if (type.equals("brick1")) {
				imgArray.removeValue(things, false);
				playBrickFly(things);
			} else if (type.equals("lock")) {
				imgArray.removeValue(things, false);
				playLockFly(things);
			}
		}

		int candyId = Integer.parseInt(img.getName());
		int m = candyId / 8;
		int n = candyId % 8;
		int id;
		Image box;
		// Walks the bounded 3 by 3 block, but only cells that GameTool.isAdjacent accepts are hit.
		for (int y = m - 1; y < m + 2; y++) {
			for (int x = n - 1; x < n + 2; x++) {
				if (x < 0 || x > 7 || y < 0 || y > 8) {
					continue;
				}

				id = y * 8 + x;
				box = allBoxs.get(id);

				if (!box.isVisible()) {
					continue;
				}
				if (!gameTool.isAdjacent(allBoxs.get(candyId), box)) {
					continue;
				}
				Array<Image> arr = allCandys.get(id + "");
				if (arr.size <= 0) {
					continue;
				}
				playStone(arr);
			}
		}
	}

	/**
	 * One hit: stone1 and ice1 crack into stone2 and ice2, while stone2 and ice2 break and leave
	 * the stack. Other pieces are untouched.
	 */
	private void playStone(Array<Image> arr) {
		Image findCandy = arr.peek();
		String findType = findCandy.getUserObject().toString();
		if (findType.equals("stone1")) {
			findCandy.setDrawable(game.getDrawable("stone2"));
			findCandy.setUserObject("stone2");
			playStoneBoom(findCandy);
		} else if (findType.equals("stone2")) {
			arr.pop();
			findCandy.remove();
			playStoneBoom(findCandy);
			findCandy.clear();
		} else if (findType.equals("ice1")) {
			findCandy.setDrawable(game.getDrawable("ice2"));
			findCandy.setUserObject("ice2");
			playIceBoom(findCandy);
		} else if (findType.equals("ice2")) {
			arr.pop();
			findCandy.remove();
			playIceBoom(findCandy);
			findCandy.clear();
		}
	}

	private void playIceBoom(Image findCandy) {
		game.playSound("iceboom");
		final AnimationActor boom = (AnimationActor) iceBooms.obtain();
		boom.setPosition(findCandy.getX(Align.center) - boom.getWidth() / 2, findCandy.getY(Align.center) - boom.getHeight() / 2);
		top.addActor(boom);
		RunnableAction end = Actions.run(new Runnable() {
			@Override
			public void run() {
				boom.remove();
				iceBooms.free(boom);
			}
		});
		// end, handed to the animation, removes it and frees it back to its pool.
		boom.setRunnableAction(1, end);
		boom.play();
	}

	private void playStoneBoom(Image findCandy) {
		game.playSound("stonebreak");
		final AnimationActor boom = (AnimationActor) stoneBooms.obtain();
		boom.setPosition(findCandy.getX(Align.center) - boom.getWidth() / 2, findCandy.getY(Align.center) - boom.getHeight() / 2);
		top.addActor(boom);
		RunnableAction end = Actions.run(new Runnable() {
			@Override
			public void run() {
				boom.remove();
				stoneBooms.free(boom);
			}
		});
		boom.setRunnableAction(1, end);
		boom.play();
	}

	/**
	 * Moves the lock onto the overlay behind other effects, spins it, sends it along a parabola
	 * whose first argument's sign follows the screen half it is on, and removes it after 2 s.
	 */
	private void playLockFly(final Image lock) {
		game.playSound("lockboom");
		top.getRoot().addActorAt(0, lock);
		RunnableAction end = Actions.run(new Runnable() {
			@Override
			public void run() {
				lock.remove();
				lock.clear();
			}
		});
		lock.addAction(Actions.sequence(Actions.delay(2f), end));
		lock.addAction(Actions.forever(Actions.rotateBy(-360, 0.5f)));
		int upwardVelocity = game.RandomInt(15, 25);
		if (lock.getX(Align.center) < game.HALFWIDTH) {
			lock.addAction(new ParabolaAction(-200, 400, upwardVelocity, 2));
		} else {
			lock.addAction(new ParabolaAction(200, 400, upwardVelocity, 2));
		}
	}

	private void playBrickFly(final Image brick) {
		// A brick name is counted only once; on a brick level the counter and its label go up.
		if(havePassed.get(brick.getName())!=null){return;}
		game.playSound("brickthrow");
		havePassed.put(brick.getName(), true);
		if (!gameData.isFruit) {
			gameData.brick++;
			labelBrick.setText(gameData.brick + " / " + gameData.brickMax);
		}
		top.getRoot().addActorAt(0, brick);
		RunnableAction end = Actions.run(new Runnable() {
			@Override
			public void run() {
				brick.remove();
				brick.clear();
			}
		});
		brick.addAction(Actions.sequence(Actions.delay(2f), end));
		brick.addAction(Actions.forever(Actions.rotateBy(-360, 0.5f)));

		int upwardVelocity = game.RandomInt(15, 25);
		if (brick.getX(Align.center) < game.HALFWIDTH)
			brick.addAction(new ParabolaAction(-200, 400, upwardVelocity, 2));
		else
			brick.addAction(new ParabolaAction(200, 400, upwardVelocity, 2));
	}

	/**
	 * Applies a row, column or block clear to each collected piece. All get foam and score; then
	 * locks and bricks fly, candies and specials leave and throw any brick they covered, and
	 * stones and ices take one hit. Fruits match no branch and stay. The star bar gains 2 per
	 * piece.
	 */
	private void clearCandy(Array<Image> candys) {
		starRect.refush(candys.size * 2);
		for (Image findCandy : candys) {
			AnimationActor foam = allFoams.get(Integer.parseInt(findCandy
					.getName()));
			foam.addEndHiddenActions(1);
			foam.play();

			playNumberLight(findCandy);

			Array<Image> arr = allCandys.get(findCandy.getName());
			if (arr.size <= 0) {
				continue;
			}
			String type = findCandy.getUserObject().toString();

			if (type.equals("lock")) {
				arr.removeValue(findCandy, false);
				findCandy.remove();
				playLockFly(findCandy);
			} else if (type.equals("brick1")) {
				arr.removeValue(findCandy, false);
				findCandy.remove();
				playBrickFly(findCandy);
			} else if (type.startsWith("candy")) {
				arr.removeValue(findCandy, false);
				findCandy.remove();
				findCandy.clear();
				if (arr.size > 0) {
					Image findCandy2 = arr.peek();
					if (findCandy2.getUserObject().toString().equals("brick1")) {
						findCandy2.remove();
						arr.removeValue(findCandy2, false);
						playBrickFly(findCandy2);
					}
				}
			} else if (type.equals("stone1")) {
				findCandy.setDrawable(game.getDrawable("stone2"));
				findCandy.setUserObject("stone2");
				playStoneBoom(findCandy);
			} else if (type.equals("stone2")) {
				findCandy.remove();
				arr.removeValue(findCandy, false);
				playStoneBoom(findCandy);
				findCandy.clear();
			} else if (type.equals("ice1")) {
				findCandy.setDrawable(game.getDrawable("ice2"));
				findCandy.setUserObject("ice2");
				playIceBoom(findCandy);
			} else if (type.equals("ice2")) {
				arr.removeValue(findCandy, false);
				findCandy.remove();
				playIceBoom(findCandy);
				findCandy.clear();
			}
		}
	}

	/**
	 * Row clear for the special candy: every plain top piece in its row is collected, other
	 * specials there are queued for a later blast, and the trigger itself is skipped.
	 */
	private void clearCandys1(Image candy) {
		Array<Image> candys = new Array<Image>();
		candys.add(candy);
		int candyId = Integer.parseInt(candy.getName());
		int y = candyId / 8;
		int id;
		Image box;
		Array<Image> arr;
		String type;
		for (int x = 0; x < 8; x++) {
			id = y * 8 + x;
			box = allBoxs.get(id);
			if (!box.isVisible()) {
				continue;
			}
			arr = allCandys.get(id + "");
			if (arr.size <= 0) {
				continue;
			}
			Image findCandy = arr.peek();
			type = findCandy.getUserObject().toString();
			if (type.length() < 7) {
				candys.add(findCandy);
			} else {
				if (!candy.equals(findCandy)) {
					putBlastPrepare(findCandy);
				}
			}
		}
		clearCandy(candys);
	}

	/**
	 * Column clear over rows 0 to 8, with the same rules as clearCandys1.
	 */
	private void clearCandys2(Image candy) {
		Array<Image> candys = new Array<Image>();
		candys.add(candy);
		int candyId = Integer.parseInt(candy.getName());
		int x = candyId % 8;
		int id;
		Image box;
		Array<Image> arr;
		String type;
		for (int y = 0; y < 9; y++) {
			id = y * 8 + x;
			box = allBoxs.get(id);
			if (!box.isVisible()) {
				continue;
			}
			arr = allCandys.get(id + "");
			if (arr.size <= 0) {
				continue;
			}
			Image findCandy = arr.peek();
			type = findCandy.getUserObject().toString();
			if (type.length() < 7) {
				candys.add(findCandy);
			} else {
				if (!candy.equals(findCandy)) {
					putBlastPrepare(findCandy);
				}
			}
		}
		clearCandy(candys);
	}

	/**
	 * 3 by 3 clear around the special with the same rules; getBox handles the board edges.
	 */
	private void clearCandys3(Image candy) {
		Array<Image> candys = new Array<Image>();
		candys.add(candy);
		int candyId = Integer.parseInt(candy.getName());
		int m = candyId / 8;
		int n = candyId % 8;
		int id;
		Image box;
		Array<Image> arr;
		String type;
		for (int y = m - 1; y < m + 2; y++) {
			for (int x = n - 1; x < n + 2; x++) {
				id = y * 8 + x;
				box = getBox(x, y);
				if (box == null) {
					continue;
				}
				if (!box.isVisible()) {
					continue;
				}
				arr = allCandys.get(id + "");
				if (arr.size <= 0) {
					continue;
				}
				Image findCandy = arr.peek();
				type = findCandy.getUserObject().toString();
				if (type.length() < 7) {
					candys.add(findCandy);
				} else {
					if (!candy.equals(findCandy)) {
						putBlastPrepare(findCandy);
					}
				}
			}
		}
		clearCandy(candys);
	}

	/**
	 * Block explosion light, 160 px, over the special's cell.
	 */
	private void play9box(Image prepare) {
		game.playSound("bomb_blast");
		AnimationActor boom = allBoomLights.get(Integer.parseInt(prepare
				.getName()));
		boom.addEndHiddenActions(1);
		boom.play();
	}

	/**
	 * Fires two beams from the piece's centre 800 px in opposite directions over 0.5 s: left and
	 * right for a row clear, up and down for a column.
	 */
	private void playClearanceLight(Image propCandy, boolean isTransverse) {
		if (isTransverse) {
			game.playSound("effect_hyper");
			leftLight.setVisible(true);
			rightLight.setVisible(true);
			leftLight.setX(propCandy.getX(Align.center) - leftLight.getWidth() / 2);
			leftLight.setY(propCandy.getY(Align.center) - leftLight.getHeight() / 2);
			rightLight.setX(propCandy.getX(Align.center) - rightLight.getWidth() / 2);
			rightLight.setY(propCandy.getY(Align.center) - rightLight.getHeight() / 2);
			leftLight.addAction(Actions.moveBy(-800, 0, 0.5f));
			rightLight.addAction(Actions.moveBy(800, 0, 0.5f));
		} else {
			game.playSound("effect_hyper");
			upLight.setVisible(true);
			downLight.setVisible(true);
			upLight.setX(propCandy.getX(Align.center) - upLight.getWidth() / 2);
			upLight.setY(propCandy.getY(Align.center) - upLight.getHeight() / 2);
			downLight.setX(propCandy.getX(Align.center) - downLight.getWidth() / 2);
			downLight.setY(propCandy.getY(Align.center) - downLight.getHeight() / 2);
			upLight.addAction(Actions.moveBy(0, -800, 0.5f));
			downLight.addAction(Actions.moveBy(0, 800, 0.5f));
		}
	}

	/**
	 * Same-colour run to the right, then to the left, each stopping at the first cell that does
	 * not match; the candy itself is not included.
	 */
	private Array<Image> getCross(Image candy) {
		Array<Image> cross = new Array<Image>();

		int candyId = Integer.parseInt(candy.getName());

		int m = candyId / 8;
		int n = candyId % 8;
		int id;

		for (int x = n + 1; x < 8; x++) {
			id = (m * 8) + x;
			if (!explore(cross, candy, id)) {
				break;
			}
		}

		for (int x = n - 1; x > -1; x--) {
			id = (m * 8) + x;
			if (!explore(cross, candy, id)) {
				break;
			}
		}

		return cross;
	}

	/**
	 * Same for the column: rows below, then rows above.
	 */
	private Array<Image> getVertical(Image candy) {
		Array<Image> vertical = new Array<Image>();

		int candyId = Integer.parseInt(candy.getName());

		int m = candyId / 8;
		int n = candyId % 8;
		int id;

		for (int y = m + 1; y < 9; y++) {
			id = (y * 8) + n;
			if (!explore(vertical, candy, id)) {
				break;
			}
		}

		for (int y = m - 1; y > -1; y--) {
			id = (y * 8) + n;
			if (!explore(vertical, candy, id)) {
				break;
			}
		}

		return vertical;
	}

	/**
	 * Slides to the cell in 0.2 s, then bounces 10 px up and back; end, when given, runs after the
	 * bounce.
	 */
	private void addBounceAction(Image candy, Image box, RunnableAction end) {
		if (end == null) {
			candy.addAction(Actions.sequence(Actions.moveTo(box.getX(), box.getY(), 0.2f),
					Actions.moveBy(0, 10, 0.05f), Actions.moveBy(0, -10, 0.05f)));
		} else {
			candy.addAction(Actions.sequence(Actions.moveTo(box.getX(), box.getY(), 0.2f),
					Actions.moveBy(0, 10, 0.05f), Actions.moveBy(0, -10, 0.05f), end));
		}
	}

	/**
	 * Gives an empty cell its next piece. A top cell gets a new one; otherwise the first used,
	 * non-empty cell above decides. A candy falls in, a fruit falls in unless this is the column's
	 * lowest cell, and a stone, ice or lock pulls a candy or fruit in diagonally from above. A
	 * non-null result means something moved.
	 */
	private Image findUpCandy(Image box) {
		if (!isTopBox(box)) {
			int n = Integer.parseInt(box.getName()) % 8;
			int bm = Integer.parseInt(box.getName()) / 8;
			int m;

			for (m = bm - 1; m > -1; m--) {
				int id = m * 8 + n;
				Image boxUp = allBoxs.get(id);

				if (!boxUp.isVisible())
					continue;
				Array<Image> arr = allCandys.get(boxUp.getName());
				if (arr.size <= 0)
					continue;
				Image candyUp = arr.peek();
				String type = candyUp.getUserObject().toString();

				if (type.startsWith("candy")) {
					pop(candyUp);
					allCandys.get(box.getName()).add(arr.pop());
					candyUp.setName(box.getName());
					candyUp.clearActions();

					addBounceAction(candyUp, box, null);

					return candyUp;
				}

				else if (type.startsWith("fruit")) {
					pop(candyUp);
					// Not the lowest cell, so the fruit falls like a candy.
					if (!isNadir(box)) {
						pop(candyUp);
						allCandys.get(box.getName()).add(arr.pop());
						candyUp.setName(box.getName());
						candyUp.clearActions();

						addBounceAction(candyUp, box, null);

						return candyUp;
					}

					// Lowest cell: the fruit leaves the board for the HUD, and the scan goes on
					// upward for a piece to fill this cell.
					arr.pop();
					top.addActor(candyUp);
					final Image image = candyUp;
					RunnableAction end = Actions.run(new Runnable() {
						@Override
						public void run() {
							game.playSound("fruit_arrive");
							image.remove();
							image.clear();
						}
					});
					int fruitType = Integer.parseInt(type.substring(5));
					float endX = fruitType * 50 + 300;
					gameData.comeOut--;
					gameData.fruitsFinsh[fruitType]++;
					refushFruitFont(fruitType);
					candyUp.clearActions();
					candyUp.addAction(Actions.sequence(
							Actions.moveTo(box.getX(), box.getY(), 0.2f, Interpolation.pow2),
							Actions.moveTo(endX, 700, 0.6f, Interpolation.pow2), end));
				} else if (type.startsWith("stone") || type.startsWith("ice") || type.equals("lock")) {

					final Image findCandy = returnUpLeftOrRightCandy(box);
					RunnableAction end = Actions.run(new Runnable() {
						@Override
						public void run() {
						}
					});
					if (findCandy != null) {
						findCandy.clearActions();
						allCandys.get(box.getName()).add(findCandy);
						findCandy.setName(box.getName());
						addBounceAction(findCandy, box, end);

						// The blocker is returned only as a non-null sign that the cell was
						// filled.
						return candyUp;
					}
					return null;
				}
			}

		}
		else {
			Image newCandy = AddCandy(box);

			newCandy.clearActions();
			addBounceAction(newCandy, box, null);
			return newCandy;

		}
		return null;
	}

	/**
	 * True for row 0 or when no used cell lies above in the column; new pieces spawn there.
	 */
	private boolean isTopBox(Image box) {
		if ((Integer.parseInt(box.getName()) / 8) == 0) {
			return true;
		}

		int id = Integer.parseInt(box.getName());

		for (int y = (id / 8) - 1; y > -1; y--) {
			int findId = y * 8 + (id % 8);
			Image findBox = allBoxs.get(findId);
			if (findBox.isVisible()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * True for row 8 or when no used cell lies below; a fruit falling into such a cell is
	 * collected.
	 */
	private boolean isNadir(Image box) {
		if ((Integer.parseInt(box.getName()) / 8) == 8) {
			return true;
		}

		int id = Integer.parseInt(box.getName());

		for (int y = (id / 8) + 1; y < 9; y++) {
			int findId = y * 8 + (id % 8);
			Image findBox = allBoxs.get(findId);
			if (findBox.isVisible()) {
				return false;
			}
		}

		return true;
	}

	private Image returnUpLeftOrRightCandy(Image box) {
		int id = Integer.parseInt(box.getName());

		// id - 9 is one row up and one column left, valid unless in column 0; id - 7 is up-right,
		// valid unless in column 7. Example: cell 20 tries 11, then 13.
		int leftupId = id - 9;
		if (leftupId >= 0 && leftupId <= 71 && id % 8 != 0) {
			Image leftupBox = allBoxs.get(leftupId);
			if (leftupBox.isVisible()) {
				Array<Image> leftupArr = allCandys.get(leftupBox.getName());
				if (leftupArr.size > 0) {
					Image rightupCandy = leftupArr.peek();
					String leftType = rightupCandy.getUserObject().toString();
					if (leftType.startsWith("candy") || leftType.startsWith("fruit")) {
						leftupArr.pop();
						pop(rightupCandy);
						return rightupCandy;
					}
				}
			}
		}

		int rightupId = id - 7;
		if (rightupId >= 0 && rightupId <= 71 && id % 8 != 7) {
			Image rightupBox = allBoxs.get(rightupId);
			if (rightupBox.isVisible()) {
				Array<Image> rightupArr = allCandys.get(rightupBox.getName());
				if (rightupArr.size > 0) {
					Image rightupCandy = rightupArr.peek();
					String rightType = rightupCandy.getUserObject().toString();
					if (rightType.startsWith("candy") || rightType.startsWith("fruit")) {
						rightupArr.pop();
						pop(rightupCandy);
						return rightupCandy;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Creates a new piece above the board in the cell's column and pushes it onto the cell's
	 * stack. On fruit levels a queued fruit is picked at random when fewer than two are out and
	 * count is 0; otherwise a random candy.
	 */
	private Image AddCandy(Image box) {
		Image newCandy;
		if (gameData.isFruit) {
			if (allFruits.size > 0 && gameData.comeOut < 2 && count==0) {
				newCandy = allFruits.random();

				allFruits.removeValue(newCandy, false);

				gameData.comeOut++;
			} else {

				String type = "candy" + game.RandomInt(0, 5);
				newCandy = game.getImage(type);
				
				newCandy.setUserObject(type);
			}
		} else {

			String type = "candy" + game.RandomInt(0, 5);
			newCandy = game.getImage(type);
			
			newCandy.setUserObject(type);
		}

		newCandy.setSize(58, 58);
		newCandy.setPosition(box.getX(), game.HEIGHT - 58);
		addActor(newCandy);
		newCandy.setName(box.getName());
		allCandys.get(box.getName()).add(newCandy);
		
		// count runs 0, 1, 2, 3, 4 and back to 0, so a fruit can appear at most once every five
		// spawns.
		if(count++>3){
			count=0;
		}
		
		return newCandy;
	}
	private int count=0;

	/**
	 * Adds the piece at cell id to broadwise and returns true when it is a candy of candy's
	 * colour, looking under a lock and ignoring the special letter; false ends the caller's walk.
	 */
	private boolean explore(Array<Image> broadwise, Image candy, int id) {
		boolean result = false;

		Image box = allBoxs.get(id);
		if (box.isVisible()) {
			Array<Image> findArr = allCandys.get(id + "");
			if (findArr.size != 0) {
				Image findCandy = findArr.peek();
				String type = findCandy.getUserObject().toString();
				if (type.equals("lock")) {
					findCandy = findArr.get(findArr.size - 2);
					type = findCandy.getUserObject().toString();
				}
				if (type.startsWith("candy")) {
					if (type.length() == 7) {
						type = type.substring(0, 6);
					}
					String candyType = candy.getUserObject().toString();
					if (candyType.length() == 7)
						candyType = candyType.substring(0, 6);
					if (type.equals(candyType)) {
						broadwise.add(findCandy);
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Builds the 9 by 8 grid of 58 px cells, from row 0 at y = 540 down to row 8 at y = 76, with x
	 * = 8 + col*58. Each cell also gets four hidden effect actors on the overlay, named by the
	 * cell index.
	 */
	private void createBoxs() {
		Image box;
		AnimationActor foam;
		int m;
		int n;
		for (m = 0; m < 9; m++) {
			for (n = 0; n < 8; n++) {
				box = game.getImage("cube");
				box.setName((m * 8 + n) + "");
				allBoxs.add(box);
				box.setSize(58, 58);
				box.setPosition(8 + n * box.getWidth() + n * 0, 540 - m * box.getHeight() - m * 0);
				this.addActor(box);

				foam = new AnimationActor(game.getTextureRegion("boomcommon"), 4, 1);
				foam.setSize(80, 80);
				foam.setVisible(false);
				foam.setName((m * 8 + n) + "");
				foam.setPosition(box.getX(Align.center) - foam.getWidth() / 2, box.getY(Align.center) - foam.getHeight() / 2);
				allFoams.add(foam);
				top.addActor(foam);

				float propsLightScale = 100f;
				AnimationActor propsLight = new AnimationActor(
						game.getTextureRegion("makespxia"), 6, 1);
				propsLight.setSize(propsLightScale, propsLightScale);
				propsLight.setVisible(false);
				propsLight.setName((m * 8 + n) + "");
				propsLight.setPosition(
						box.getX(Align.center) - propsLight.getWidth() / 2,
						box.getY(Align.center) - propsLight.getHeight() / 2);
				allPropsLights.add(propsLight);
				top.addActor(propsLight);

				float boomLightScale = 160f;
				AnimationActor boomLight = new AnimationActor(
						game.getTextureRegion("boom9"), 5, 1);
				boomLight.setSize(boomLightScale, boomLightScale);
				boomLight.setVisible(false);
				boomLight.setName((m * 8 + n) + "");
				boomLight.setPosition(
						box.getX(Align.center) - boomLight.getWidth() / 2,
						box.getY(Align.center) - boomLight.getHeight() / 2);
				allBoomLights.add(boomLight);
				top.addActor(boomLight);

				float superLightScale = 80f;
				AnimationActor superLight = new AnimationActor(
						game.getTextureRegion("thunderball"), 7, 1);
				// The thunder column is 80 wide and 250 tall and starts at the cell's bottom edge,
				// so it rises upward.
				superLight.setSize(superLightScale, 250f);
				superLight.setVisible(false);
				superLight.setName((m * 8 + n) + "");
				superLight.setPosition(
						box.getX(Align.center) - superLight.getWidth() / 2,
						box.getY());
				allSuperLights.add(superLight);
				top.addActor(superLight);

			}
		}
	}

	/**
	 * Resets the stage for gameData's current level without rebuilding it: clears overlay pieces,
	 * reloads map and board, switches the goal HUD, then replays the mission dialog and adds the
	 * tip timer again. Does nothing while isSos is set.
	 */
	@Override
	public void reStart() {
		if (isSos)
			return;
		// Removes overlay actors that carry a user object, such as flying locks, bricks and
		// fruits.
		for (Actor img : top.getActors().toArray()) {
			if (img.getUserObject() != null) {
				img.remove();
			}
		}
		groupStop.play();
		gameData.reStart();

		top.getRoot().clearActions();

		// Integer user data means level select is wanted, so the stage is left instead of
		// reloaded.
		if (game.getUserData() instanceof Integer) {
			game.setUserData(gameData.scene);
			game.setStage(StageSelect.class, game.FROMLEFTTORIGHT);
			return;
		}
		gameData = (GameData) game.getUserData();

		bg.setDrawable(game.getDrawable("scene" + gameData.scene));

		FileHandle file = Gdx.files.internal("scene" + gameData.scene + "/map" + gameData.level + ".txt");

		HashMap<String, Object> gameMap = gameTool.parseJSONString(file.readString());

		gameData.type = gameMap.get("type").toString();

		gameData.target = Integer.parseInt(gameMap.get("target").toString());

		gameData.parameter = Integer.parseInt(gameMap.get("parameter").toString());

		gameData.extParameter = 0;
		if (gameData.type.equals("move")) {
			gameData.extParameter = Integer.parseInt(game.getVaule("havemove", 0) + "");
		} else if (gameData.type.equals("time")) {
			gameData.extParameter = Integer.parseInt(game.getVaule("havetime", 0) + "");
		}

		labelparams = gameData.parameter + gameData.extParameter;
		labelParameter.setText(labelparams + "");
		labelGold.setText(game.getVaule("gold", 0) + "");

		gameData.highScore = game.getVaule("highScore" + gameData.scene + "_" + gameData.level, 0);

		title.setDrawable(game.getDrawable("titlenew" + gameData.type));

		// Empties the stacks and then the map; readCandys builds a new map below.
		for (int i = 71; i > -1; i--) {
			Image box = allBoxs.get(i);
			if (box.isVisible()) {
				allCandys.get(i + "").clear();
			}
		}
		allCandys.clear();

		// Removes every main-stage actor with a user object, which covers each piece since the
		// type is stored there; going backwards keeps indices valid during removal.
		for (int i = this.getActors().size - 1; i > -1; i--) {
			Actor img = this.getActors().get(i);
			if (img.getUserObject() != null) {
				img.remove();
			}
		}

		// All cells become visible so setBoxs can hide the unused ones for the new map.
		for (int i = 0; i < 72; i++) {
			allBoxs.get(i).setVisible(true);
		}

		gameTool.setBoxs(allBoxs, gameMap);

		for (Image img : allEdges) {
			img.remove();
		}
		allEdges.clear();
		allEdges = gameTool.autoCreateEdge(allBoxs);

		allCandys = gameTool.readCandys(allBoxs, gameMap);

		JSONArray arr = (JSONArray) gameMap.get("fruit");
		if (arr == null) {
		}
		else {

			int[] fruits = new int[3];
			gameData.fruitsFinsh = new int[3];
			for(int i=0;i<arr.length();i++){
				try {
					fruits[i] = arr.getInt(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			gameData.fruits = fruits;

			if (fruits[0] == 0 && fruits[1] == 0 && fruits[2] == 0) {
				// The brick or fruit HUD is built the first time it is needed and only shown again
				// later; the other goal's HUD is hidden.
				if (zuankuai == null) {
					
					gameData.isFruit = false;
					zuankuai = game.getImage("brick1");
					zuankuai.setPosition(26, 707);
					zuankuai.setSize(30, 30);
					this.addActor(zuankuai);

					gameData.brickMax = getBrickNumber();
					labelBrick = game.getLabel(gameData.brick + "/" + gameData.brickMax, Color.WHITE);
					labelBrick.setFontScale(0.8f);
					labelBrick.setPosition(90, 708);
					this.addActor(labelBrick);

				} else {
					
					labelBrick.setVisible(true);
					zuankuai.setVisible(true);
					gameData.brickMax = getBrickNumber();
					labelBrick.setText(gameData.brick + "/" + gameData.brickMax);
					
				}

				if (labelFruit1 != null) {
					fruitlabel.setVisible(false);
					labelFruit1.setVisible(false);
					labelFruit2.setVisible(false);
					labelFruit3.setVisible(false);
				}

			} else {
				
				gameData.isFruit = true;
				if (labelFruit1 == null) {
					fruitlabel = game.getImage("fruitlabel");
					fruitlabel.setSize(176, 23);
					fruitlabel.setPosition(10, 710);
					this.addActor(fruitlabel);

					labelFruit1 = game.getLabel(0 + "/" + gameData.fruits[0], Color.WHITE);
					labelFruit1.setFontScale(0.6f);
					labelFruit1.setPosition(35, 701);
					this.addActor(labelFruit1);
					labelFruit2 = game.getLabel(0 + "/" + gameData.fruits[1], Color.WHITE);
					labelFruit2.setFontScale(0.6f);
					labelFruit2.setPosition(90, 701);
					this.addActor(labelFruit2);
					labelFruit3 = game.getLabel(0 + "/" + gameData.fruits[2], Color.WHITE);
					labelFruit3.setFontScale(0.6f);
					labelFruit3.setPosition(145, 701);
					this.addActor(labelFruit3);

				} else {
					fruitlabel.setVisible(true);
					labelFruit1.setVisible(true);
					labelFruit2.setVisible(true);
					labelFruit3.setVisible(true);
					labelFruit1.setText(0 + "/" + gameData.fruits[0]);
					labelFruit2.setText(0 + "/" + gameData.fruits[1]);
					labelFruit3.setText(0 + "/" + gameData.fruits[2]);

				}
				allFruits.clear();
				for (int i = 0; i < 3; i++) {
					for (int n = 0; n < fruits[i]; n++) {
						Image fruit = game.getImage("fruit" + i);
						fruit.setUserObject("fruit" + i);
						fruit.setSize(58, 58);
						if(i==0&&gameData.level==7){
							gameData.comeOut = 1;
						}else{
							allFruits.add(fruit);
						}
					}
				}

				if (zuankuai != null) {

					labelBrick.setVisible(false);
					zuankuai.setVisible(false);
				}

			}
		}
		labelFruit4.setText(0 + "");
		labelParameter.setPosition(game.HALFWIDTH - labelParameter.getPrefWidth()/2-12, 715);
		labelLevel.setText(gameData.scene + "-" + gameData.level);
		labelLevel.setPosition(90, 755);

		groupMission.play(gameData, true);
		setFocus(groupMission);

		starRect.reStart();

		// Bricks can be counted afresh.
		havePassed.clear();
		
		RunnableAction end = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				needToTip();
			}
		});
		// The overlay's actions were cleared above, so the tip timer must be added again.
		top.addAction(Actions.forever(Actions.delay(3.0f, end)));
		refushNextShowMethodTime();
		isStop = false;
		// Touch stays off until the mission dialog is dismissed.
		gameTool.isCanTouch = false;
		isShowPropByGoldDialog = true;
		shopEnable = true;
		
		// Dialogs are rebuilt and their listeners added again on each restart.
		initStepProp();
		initStepPropByGold();
		initTimeProp();
		initTimePropByGold();
	}
	
	/**
	 * Set while the pause dialog is open, so back can close it even though touch is locked.
	 */
	private boolean iscanback;

	/**
	 * Back key: ignored while the failure, completion or mission dialog is on screen or the
	 * tutorial shows. It is also ignored while touch is locked or isSos is set, unless the pause
	 * dialog is open; otherwise it toggles pause.
	 */
	@Override
	public void back() {
		if (!(((isSos||!gameTool.isCanTouch)&&!iscanback)||((groupFailed.getX() > 0) && groupFailed.getParent() != null)
				|| ((groupCompleted.getX() > 0) && groupCompleted.getParent() != null)
				|| ((groupMission.getX() > 0) && groupMission.getParent() != null)
				|| ((help != null) && help.getParent() != null))) {
			if(isStop){
				iscanback = false;
				isStop = false;
				gameTool.setCanTouch(true);
				groupStop.remove();
				removeFocus();
				game.resume();
				if(this.game.var3dListener!=null){
					game.var3dListener.hideBanner();
				}
			}else{
				game.pause();
				pause();
			}
		}
	}

	/**
	 * Opens the pause dialog only when play is idle and no other dialog shows; touch stays locked
	 * while paused.
	 */
	@Override
	public void pause() {
		if (!((isSos||!gameTool.isCanTouch) || ((groupFailed.getX() > 0) && groupFailed.getParent() != null)
				|| ((groupCompleted.getX() > 0) && groupCompleted.getParent() != null)
				|| ((groupMission.getX() > 0) && groupMission.getParent() != null)
				|| ((help != null) && help.getParent() != null))) {
			iscanback = true;		
			game.playSound("button_down");
			gameTool.setCanTouch(false);
			isStop = true;
			addActor(groupStop);
			setFocus(groupStop);
			if(game.var3dListener!=null){
				game.var3dListener.showBanner();
			}
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void changing(float width, float height) {

	}

	/**
	 * While paused neither stage advances, so every timer and animation stops.
	 */
	@Override
	public void act() {
		if (!isStop) {
			super.act();
			top.act();
		}
	}

	/**
	 * The main stage is still drawn so the pause dialog shows, while the overlay is hidden.
	 */
	@Override
	public void draw() {
		super.draw();
		if (!isStop)
			top.draw();
	}

	/**
	 * Tutorial overlay for scene 1 levels 1 to 8: a dimmed screen, a guide image and two rocking
	 * candies the player must swap.
	 */
	public class Help extends Group {
		Image help = null;
		/**
		 * Guide image position per level, at index level - 1.
		 */
		int points[][] = { { 100, 460 }, { 130, 410 }, { 30, 410 }, { 5, 350 }, { 130, 480 }, { 50, 510 }, { 100, 290 },
				{ 30, 260 } };
		/**
		 * Cell numbers per level; the first two are the cells to swap.
		 */
		int[] candyIds[] = { { 28, 36, 27, 29 }, { 36, 44, 35, 37, 38 }, { 34, 42, 40, 41, 50, 58 },
				{ 42, 50, 49, 48, 51, 52 }, { 0, 1 }, { 19, 27, 26, 28 }, { 52, 60, 51, 53 },
				{ 38, 39, 30, 46 }, };
		Image[] boxs = new Image[2];
		Image[] candys = new Image[2];

		public Help() {
			Image bg = game.getRectImage(game.WIDTH, game.HEIGHT);
			bg.setColor(0, 0, 0, 0.7f);
			this.addActor(bg);
			this.setSize(bg.getWidth(), bg.getHeight());

			// Filters swipes: only a swipe between the two marked cells keeps isCanTouch true for
			// the board listener, which reads that flag when the event bubbles up to the stage
			// root.
			this.addListener(new InputListener() {
				private Image box1 = null;
				private Image box2 = null;

				@Override
				public boolean touchDown(InputEvent event, float px, float py, int pointer, int but) {
					// Touch is unlocked on every press so the board listener sees it; a wrong
					// swipe locks it again on release.
					gameTool.setCanTouch(true);
					box1 = gameTool.returnClicBox(allBoxs, px, py);
					if (box1 != null) {
						if (!box1.equals(boxs[0]) && !box1.equals(boxs[1])) {
							box1 = null;
							return true;
						}
					}

					return true;
				}

				@Override
				public void touchUp(InputEvent event, float px, float py, int pointer, int but) {
					// A release outside the marked cells locks touch and hides the frame, so
					// nothing is swapped.
					box2 = returnUpBox(box1, px, py);
					if (box1 == null || box2 == null) {
						gameTool.setCanTouch(false);
						box1 = null;
						box2 = null;
						rect.setVisible(false);
						return;
					}
					if (!box2.equals(boxs[0]) && !box2.equals(boxs[1])) {
						gameTool.setCanTouch(false);
						box1 = null;
						box2 = null;
						rect.setVisible(false);
						return;
					}
					// Correct swipe: the tutorial leaves and touch stays unlocked, so the board
					// listener performs the swap.
					Help.this.remove();
					candys[0].clearActions();
					candys[1].clearActions();
					candys[0].setRotation(0);
					candys[1].setRotation(0);
					removeFocus();
				}
			});
		}

		/**
		 * Shows the guide for the current level and sets the two top candies of the first listed
		 * cells rocking; the other listed cells' top candies are only passed to pop.
		 */
		public void play() {
			String imgName = "guide" + gameData.level;
			if (help == null) {
				help = game.getImage(imgName);
				this.addActor(help);
			} else {
				help.setDrawable(game.getDrawable(imgName));
			}
			// Level must be 1 to 8 to index points and candyIds.
			help.setPosition(points[gameData.level - 1][0], points[gameData.level - 1][1]);

			int[] ids = candyIds[gameData.level - 1];
			for (int i = 0; i < ids.length; i++) {

				Array<Image> arr = allCandys.get(ids[i] + "");
				Image candy = arr.get(arr.size - 1);
				pop(candy);

				if (i < 2) {
					Image box = allBoxs.get(ids[i]);
					box.setTouchable(Touchable.enabled);
					boxs[i] = box;

					RotateByAction act1 = Actions.rotateBy(30, 0.2f);
					RotateByAction act2 = Actions.rotateBy(-60, 0.4f);
					RotateByAction act3 = Actions.rotateBy(30, 0.2f);

					candy.addAction(Actions.forever(Actions.sequence(act1, act2, act3)));
					candys[i] = candy;
				}
			}
		}

	}
}
