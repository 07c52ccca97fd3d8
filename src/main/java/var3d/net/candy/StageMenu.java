/*
 * Builds the chapter menu screen: three chapter tiles, a teaser tile and a shop button, with each
 * tap going either to the level selector or to an unlock dialog. Unlock state lives in the game's
 * key-value store, where the booleans "scene2" and "scene3" gate chapters and a
 * "highStar<scene>_<level>" entry of 0 or more marks a level as playable. A tap on a locked
 * chapter opens the paid unlock dialog, and closing it without a successful purchase leads to a
 * gold unlock dialog, controlled by the shared isShowByGoldDialog flag. A paid result comes back
 * through buyCallBack, which reads the payid set by the tapped button. After any unlock, reStart
 * drops the padlocks and moves the pulse animation to the highest open chapter.
 */
package var3d.net.candy;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import var3d.net.center.DefaultGame;
import var3d.net.center.DefaultStage;

public class StageMenu extends DefaultStage {

	Image fang1;
	Image fang2;
	Image fang3;
	Image fang4;
	Image lock2;
	Image lock3;

	/**
	 * Paid tier last tapped (1 to 3); the shop sets it to 0. It must be set before pay is called
	 * because buyCallBack switches on it.
	 */
	private int payid;
	private Shop shopGroup;
	private UnlockLevel unlockLevelGroup;
	
	/** 关闭付费对话框时是否弹出金币解锁对话框 */
	private boolean isShowByGoldDialog=true;                     
	private UnlockLevelByGold unlockLevelGroupByGold;

	public StageMenu(DefaultGame game) {
		super(game);
		
	}

	
	
	@Override
	public void init() {
		Image bg = game.getImage("select");
		addActor(bg);

		fang1 = game.getImage("fang1");
		fang1.setPosition(-25, 10);
		addActor(fang1);
		fang1.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				 System.out.println("GB:unlock:scene2");
				game.playSound("button_down");
				// The chapter number is stored as user data before the stage switch, so
				// StageSelect can read which chapter was chosen.
				game.setUserData(1);

				game.setStage(StageSelect.class, game.FROMRIGHTTOLEFT);
			}
		});

		fang2 = game.getImage("fang2");
		fang2.setPosition(120, 280);
		addActor(fang2);
		fang2.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				 System.out.println("GB:unlock:scene2");
				// The default is false, so a save with no "scene2" key treats chapter 2 as locked.
				if ((Boolean) game.getVaule("scene2", false)) {
					game.playSound("button_down");
					game.setUserData(2);

					game.setStage(StageSelect.class, game.FROMRIGHTTOLEFT);
				} else {
					showUnlockGroup();
				}
			}
		});
		// The padlock is only created if the chapter is locked when init runs; otherwise lock2
		// stays null, which is why reStart checks it for null.
		if (!(Boolean) game.getVaule("scene2", false)) {
			lock2 = game.getImage("chplock");
			lock2.setPosition(fang2.getX(Align.center) - lock2.getWidth() / 2-60,
					fang2.getY(Align.center) - lock2.getWidth() / 2 + 50);
			addActor(lock2);

			lock2.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showUnlockGroup();
				}

			});
		}

		fang3 = game.getImage("fang3");
		fang3.setPosition(230, 580);
		addActor(fang3);
		fang3.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if ((Boolean) game.getVaule("scene3", false)) {
					game.playSound("button_down");
					game.setUserData(3);

					game.setStage(StageSelect.class, game.FROMRIGHTTOLEFT);
				} else {
					showUnlockGroup();
				}
			}
		});
		if (!(Boolean) game.getVaule("scene3", false)) {
			lock3 = game.getImage("chplock");
			lock3.setPosition(fang3.getX(Align.center) - lock3.getWidth() / 2,
					fang3.getY(Align.center) - lock3.getWidth() / 2 - 90);
			addActor(lock3);

			lock3.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showUnlockGroup();
				}

			});
		}
		fang4 = game.getImage("comingsoon");
		fang4.setPosition(-15, 500);
		addActor(fang4);
		fang4.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The teaser tile never changes stage; even when "scene4" is set it only plays a
				// sound and logs.
				if ((Boolean) game.getVaule("scene4", false)) {
					game.playSound("button_down");
					System.out.println("GB:unlock:scene4");
				}
			}
		});

		// 下标与场景号对应，给已解锁的最高场景加缩放动画
		Image[] fangs = new Image[] { fang1, fang1, fang2, fang3 };
		// Counts down from scene 3 and animates the first unlocked tile; for example, with scene3
		// false and scene2 true, i=3 is skipped and i=2 animates fang2. Scene 1 is forced, so at
		// least one tile always pulses, and index 0 is never read.
		for (int i = 3; i > 0; i--) {
			boolean value = (Boolean) game.getVaule("scene" + i, false);
			if (value || i == 1) {
				addScaleActions(fangs[i]);
				break;
			}
		}

		Image shop = game.getImage("shopguang");
		shop.setPosition(game.WIDTH / 2+30, 160);
		addActor(shop);
		addScaleActions(shop);

		shop.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// With payid 0 no case in buyCallBack's switch matches, so a success there only
				// closes the paid dialog.
				payid = 0;
				game.playSound("button_down");
				getRoot().clearActions();
				addActor(shopGroup);
				setFocus(shopGroup);
			}
		});

		// The dialogs are built once per init and then added to and removed from the stage on
		// demand; they must exist before any tap, because the listeners refer to them.
		initUnlockGroup();
		initUnlockGroupByGold();
		initShopGroup();
		if (game.var3dListener != null) {
			game.var3dListener.openFullAd();
		}
	}
	private void initShopGroup() {
		shopGroup = new Shop(game,"StageMenu");
		shopGroup.play.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("button_down");
				getRoot().clearActions();
				removeFocus();
				shopGroup.remove();
			}
		});
		
	}
	
	/**
	 * Resets Config.isClick, which the buy listeners clear before calling pay, so the paid buttons
	 * work again. On success it blocks the gold fallback, closes the paid dialog and unlocks by
	 * tier; for example, payid 2 runs openLevel96, which opens chapters 1 and 2. On failure the
	 * flag returns to true, so closing the dialog offers gold.
	 */
	public void buyCallBack(boolean issuc){
		Config.isClick = true;
		if(issuc){
			isShowByGoldDialog=false;
			backback();
			switch (payid) {
            case 1:
                    openLevel48();
                    break;
            case 2:
                    openLevel96();
                    break;
            case 3:
                    openLevel144();
                    break;
            }
		}
		else {
			isShowByGoldDialog=true;
		}
	}
	private void initUnlockGroup() {
		unlockLevelGroup=new UnlockLevel(game);
		unlockLevelGroup.buy1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                    // Config.isClick acts as a latch: after one pay call, further taps do nothing
                    // until buyCallBack sets it back to true.
                    payid = 1;
                    if (game.var3dListener != null&&Config.isClick) {
                    	Config.isClick=false;
                 		game.var3dListener.pay("StageMenu",1); 
                    }
            }
		});
		unlockLevelGroup.buy2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                    payid = 2;
                    if (game.var3dListener != null&&Config.isClick) {
                    	Config.isClick=false;
                 		game.var3dListener.pay("StageMenu",2);
                    }
            }
		});
		unlockLevelGroup.buy3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                    payid = 3;
                    if (game.var3dListener != null&&Config.isClick) {
                    	Config.isClick=false;
                 		game.var3dListener.pay("StageMenu",3);
                    }
            }
		});
		unlockLevelGroup.close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                    // The gold dialog follows only if no purchase has succeeded since
                    // showUnlockGroup last reset the flag.
                    backback();
                    if(isShowByGoldDialog)
                    {
                    	showUnlockGroupByGold();
                    }
            }
		});
		
	}
	private void showUnlockGroup(){
		// Resetting the flag each time the dialog opens means every new opening can fall back to
		// gold again.
		isShowByGoldDialog = true;
		game.playSound("button_down");
		getRoot().clearActions();
		addActor(unlockLevelGroup);
		unlockLevelGroup.play();
		setFocus(unlockLevelGroup);
	}
	private void backback(){
		// Also plays the button sound, so a successful buyCallBack plays it too.
		game.playSound("button_down");
		getRoot().clearActions();
		removeFocus();
		unlockLevelGroup.remove();
	}

	/**
	 * The three gold tiers cost 5000, 11000 and 23000, matching the paid tiers 1 to 3. Each button
	 * closes the gold dialog before checking the balance.
	 */
	private void initUnlockGroupByGold() {
		unlockLevelGroupByGold=new UnlockLevelByGold(game);
		unlockLevelGroupByGold.buy1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	backbackByGold();
            	int g=(Integer)game.getVaule("gold", 0);
            	// For example, 6000 gold unlocks chapter 1, saves 1000 and reports 5000 spent;
            	// 4000 gold deducts nothing and opens the offers screen instead.
            	if(g>=5000){
            		openLevel48();
            		game.putVaule("gold", g-5000);
            		// openLevel48 already flushed the level data; this flush saves the reduced
            		// gold.
            		game.flush();
            		if(game.var3dListener!=null){
						game.var3dListener.onSubgold(5000);
            		}
            	}else if(game.var3dListener!=null){
						game.var3dListener.showOffers();
            	}
            }
		});
		unlockLevelGroupByGold.buy2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                    backbackByGold();
                    int g=(Integer)game.getVaule("gold", 0);
                	if(g>=11000){
                		openLevel96();
                		game.putVaule("gold", g-11000);
                		game.flush();
                		if(game.var3dListener!=null){
    						game.var3dListener.onSubgold(11000);
                		}
                	}else if(game.var3dListener!=null){
    						game.var3dListener.showOffers();
                	}
            }
		});
		unlockLevelGroupByGold.buy3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	backbackByGold();
            	int g=(Integer)game.getVaule("gold", 0);
            	if(g>=23000){
            		openLevel144();
            		game.putVaule("gold", g-23000);
            		game.flush();
            		if(game.var3dListener!=null){
						game.var3dListener.onSubgold(23000);
            		}
            	}else if(game.var3dListener!=null){
						game.var3dListener.showOffers();
            	}
            }
		});
		unlockLevelGroupByGold.close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	backbackByGold();
            }
		});
		
	}
	private void showUnlockGroupByGold(){
		game.playSound("button_down");
		getRoot().clearActions();
		addActor(unlockLevelGroupByGold);
		unlockLevelGroupByGold.play();
		setFocus(unlockLevelGroupByGold);
	}
	private void backbackByGold(){
		game.playSound("button_down");
		getRoot().clearActions();
		removeFocus();
		unlockLevelGroupByGold.remove();
	}
	/**
	 * Setting the origin to the centre makes the actor grow from its middle. The loop scales up to
	 * 1.1 over 0.5s and back over 0.5s, a one-second pulse that repeats forever. Each call adds
	 * another action, so callers clear old actions first.
	 */
	private void addScaleActions(Actor actor) {
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
		ScaleToAction act1 = Actions.scaleTo(1.1f, 1.1f, 0.5f);
		ScaleToAction act2 = Actions.scaleTo(1, 1, 0.5f);
		SequenceAction act3 = Actions.sequence(act1, act2);
		actor.addAction(Actions.forever(act3));
	}

	@Override
	public void reStart() {
		isShowByGoldDialog = true;
		// A padlock is removed only if its chapter is now unlocked and the padlock is still on the
		// stage.
		if ((Boolean) game.getVaule("scene2", false) && lock2 != null
				&& lock2.hasParent()) {
			lock2.remove();
		}
		if ((Boolean) game.getVaule("scene3", false) && lock3 != null
				&& lock3.hasParent()) {
			lock3.remove();
		}

		// Clearing first stops a tile that is no longer the highest from pulsing, and keeps pulses
		// from stacking; the shop button's pulse is left as it is.
		fang1.clearActions();
		fang2.clearActions();
		fang3.clearActions();
		fang4.clearActions();
		Image[] fangs = new Image[] { fang1, fang1, fang2, fang3 };
		for (int i = 3; i > 0; i--) {
			boolean value = (Boolean) game.getVaule("scene" + i, false);
			if (value || i == 1) {
				addScaleActions(fangs[i]);
				break;
			}
		}

	}

	@Override
	public void back() {
		game.playSound("button_down");
		game.setStage(StageHead.class, game.FROMLEFTTORIGHT);
	}

	
	@Override
	public void pause() {

	}

	@Override
	public void resume() {
	}

	@Override
	public void changing(float width, float height) {

	}

	/**
	 * 解锁48关
	 */
	private void openLevel48() {
		// For each of the 48 levels of scene 1, a level with no record (read as -1) gets a star
		// value of 0, and existing scores are kept; for example, a missing "highStar1_7" becomes
		// 0, while a 3 stays 3. No scene flag is written, because tile 1 has no lock check.
		int scene = 1;
		for (int i = 1; i <= 48; i++) {
			String nextLevel = scene + "_" + i;
			int nextStarRate = (Integer)game.getVaule("highStar"+nextLevel, -1);
			if (nextStarRate < 0) {
				game.putVaule("highStar" + nextLevel, 0);
			}
		}
		game.flush();
		// Runs after the flush so that padlocks and the pulse match the saved values.
		reStart();
	}

	/**
	 * 解锁96关
	 */
	private void openLevel96() {
		// Tier 2 also covers chapter 1 by running the chapter 1 unlock first; the "scene2" flag is
		// then written so the tile opens and its padlock goes.
		openLevel48();
		int scene = 2;
		game.putVaule("scene2", true);
		for (int i = 1; i <= 48; i++) {
			String nextLevel = scene + "_" + i;
			int nextStarRate = (Integer)game.getVaule("highStar"+nextLevel, -1);
			if (nextStarRate < 0) {
				game.putVaule("highStar" + nextLevel, 0);
			}
		}
		game.flush();
		reStart();
	}

	/**
	 * 解锁144关
	 */
	private void openLevel144() {
		// Tier 3 covers chapters 1 and 2 before it sets "scene3" and fills the chapter 3 level
		// records.
		openLevel48();
		openLevel96();
		int scene = 3;
		game.putVaule("scene3", true);
		for (int i = 1; i <= 48; i++) {
			String nextLevel = scene + "_" + i;
			int nextStarRate = (Integer)game.getVaule("highStar"+nextLevel, -1);
			if (nextStarRate < 0) {
				game.putVaule("highStar" + nextLevel, 0);
			}
		}
		game.flush();
		reStart();
	}
}
