/*
 * Builds and runs a level-select screen: three pages of 16 level boxes each slide sideways inside
 * one group, with page dots, a gold counter, a life display and several purchase dialogs layered
 * on top. A box click starts a level through a GameData object when the level is unlocked and a
 * life remains; otherwise it opens the life dialog or the unlock dialog. Purchases either spend
 * stored gold at once or go through game.var3dListener.pay, in which case payid remembers the
 * request and buyCallBack applies it when the result comes back. Config.isClick lets only one paid
 * request be in flight at a time. Unlocking writes star values of 0 into storage and then calls
 * reStart, which redraws every box from storage.
 */
package var3d.net.candy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import var3d.net.center.DefaultGame;
import var3d.net.center.DefaultStage;
import var3d.net.center.NumberActor;
import var3d.net.center.TS_LifeActor;

public class StageSelect extends DefaultStage {
	/**
	 * Boxes in creation order: index = page * 16 + column * 4 + row. reStart relies on this order.
	 */
	private Array<Box> boxs;
	private Group window;
	private Image right;
	private Image indicate;
	private Image[] point;
	private Image left;
	/**
	 * Page offset 0, -1 or -2. The window sits at page * WIDTH, and the dot for the current page
	 * is point[-page].
	 */
	private int page;
	private int scene = 1;
	private UnlockLevel unlockLevelGroup;
	private UnlockLevelByGold unlockLevelGroupByGold;
	/**
	 * Set just before a shop, pay or unlock request so that buyCallBack knows which reward to
	 * grant. Values are 1, 2, 3, 5000, 24 or 26.
	 */
	private int payid;
	private TS_LifeActor lifeActor;
	private Label labelgold;
	private HP hpGroup;
	/**
	 * In the life dialog, false means the buy buttons start a paid request. True means they spend
	 * gold instead. The close button flips it to true the first time it is clicked.
	 */
	private boolean changemode;
	/**
	 * Decides whether closing the unlock dialog goes on to offer the gold-unlock dialog.
	 * buyCallBack clears it after a successful payment.
	 */
	private boolean isShowByGoldDialog = true;
	private Shop shopGroup;

	public StageSelect(DefaultGame game) {
		super(game);
		// User data must be an Integer scene number here, or the cast throws.
		scene = (Integer) game.getUserData();
	}

	@Override
	public void init() {
		boxs = new Array<Box>();
		// Read again because the same user data can change between construction and init.
		scene = (Integer) game.getUserData();
		addActor(game.getImage("bgchapter"));
		Image top = game.getImage("topbg");
		top.setPosition(0, game.HEIGHT - top.getHeight());
		addActor(top);
		window = new Group();
		addActor(window);
		int i;
		for (i = 0; i < 3; i++) {
			createPage(i);
		}

		left = game.getImage("left");
		left.setOrigin(left.getWidth() / 2, left.getHeight() / 2);
		left.setPosition(80, 60);
		addActor(left);
		left.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Left arrow moves one page back toward 0. For example, page -2 becomes -1, the
				// window moves to x = -WIDTH, and the dot at point[1] is marked. point and
				// indicate are only read at click time, after they are built below.
				if (page < 0) {
					game.playSound("button_down");
					Action act1 = Actions.scaleTo(1.1f, 1.1f, 0.3f);
					Action act2 = Actions.scaleTo(1f, 1f, 0.3f);
					left.addAction(Actions.sequence(act1, act2));
					page++;
					window.addAction(Actions.moveTo(page * game.WIDTH, 0, 0.3f));
					indicate.setPosition(point[-page].getX(), point[-page]
							.getY());
				}
			}
		});

		right = game.getImage("right");
		right.setPosition(game.WIDTH - right.getWidth() - left.getX(),
				left.getY());
		right.setOrigin(right.getWidth() / 2, right.getHeight() / 2);
		addActor(right);
		right.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Right arrow stops at -2, the third page, because only three pages exist.
				if (page > -2) {
					game.playSound("button_down");
					Action act1 = Actions.scaleTo(1.1f, 1.1f, 0.3f);
					Action act2 = Actions.scaleTo(1f, 1f, 0.3f);
					right.addAction(Actions.sequence(act1, act2));
					page--;
					window.addAction(Actions.moveTo(page * game.WIDTH, 0, 0.3f));
					indicate.setPosition(point[-page].getX(), point[-page]
							.getY());
				}
			}
		});

		// Restores the page last used for this scene. It is saved when a level is started.
		page = (Integer) game.getVaule("page" + scene, 0);
		window.setX(page * game.WIDTH);

		point = new Image[3];
		for (i = 0; i < 3; i++) {
			point[i] = game.getImage("icpoint1");
			point[i].setPosition(i * 20 + 210, 80);
			addActor(point[i]);
		}

		indicate = game.getImage("icpoint2");
		indicate.setSize(14, 14);
		indicate.setPosition(point[-page].getX(), point[-page].getY());
		addActor(indicate);

		Button coinbtn = game.getButton("coins", Color.LIGHT_GRAY);
		coinbtn.setPosition(game.WIDTH - coinbtn.getWidth() - 20, game.HEIGHT
				- coinbtn.getHeight() - 10);
		addActor(coinbtn);
		coinbtn.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Only the gold label needs refreshing when the shop's purchase reports success.
				payid = 5000;
				game.playSound("button_down");
				getRoot().clearActions();
				addActor(shopGroup);
				setFocus(shopGroup);
			}
		});

		shopGroup = new Shop(game, "StageSelect");
		shopGroup.play.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("button_down");
				getRoot().clearActions();
				removeFocus();
				shopGroup.remove();
			}
		});

		labelgold = game.getLabel("0", Color.WHITE);
		labelgold.setFontScale(0.6f);
		labelgold.setPosition(coinbtn.getX() + 63, coinbtn.getY() + 5);
		labelgold.setText("" + (Integer) game.getVaule("gold", 0));
		addActor(labelgold);

		Button btn1 = game.getButton("SP-Life", Color.LIGHT_GRAY);
		btn1.setPosition(20, game.HEIGHT - btn1.getHeight() - 10);
		addActor(btn1);
		btn1.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				setHpGroupClick();
			}
		});

		// Life state is loaded before lifeActor is built, so its first text reflects storage.
		Config.setLife((Integer) game.getVaule("lifevalue", Config.LIFE_INIT_TIME));
		// At full life the regeneration timer restarts now. Otherwise the stored timestamp is
		// restored, converted through its string form so a stored number of any boxed type parses.
		if (Config.getLife() == Config.LIFE_MAX_TIME) {
			Config.setLifeTime(System.currentTimeMillis(), game);
		} else {
			Config.setLifeTime(Long.parseLong(""
					+ game.getVaule("lifetimevalue",
							System.currentTimeMillis())), game);
		}
		lifeActor = new TS_LifeActor(game, btn1.getWidth(), btn1.getHeight());
		lifeActor.setPosition(20, game.HEIGHT - lifeActor.getHeight() + 10);
		addActor(lifeActor);

		initUnlockGroup();
		initUnlockGroupByGold();
	}

	// ///////////////////////////////////////////////////////////////////
	// hp group
	// ///////////////////////////////////////////////////////////////////
	private void setHpGroupClick() {
		// Each call builds a fresh HP dialog with new listeners. hpGroup always points at the
		// newest one, and backback2 removes that one.
		changemode = false;
		hpGroup = new HP(game);
		hpGroup.buy1.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (changemode) {
					changemode = false;
					game.playSound("button_down");
					int g = (Integer) game.getVaule("gold", 0);
					// 5000 gold buys 5 lives. Gold is written and flushed before the label reads
					// it back. Too little gold shows offers instead, and the dialog closes either
					// way.
					if (g >= 5000) {
						Config.addLife(5, game);
						Config.setLifeTime(System.currentTimeMillis(), game);
						game.putVaule("gold", g - 5000);
						game.flush();
						if (game.var3dListener != null) {
							game.var3dListener.onSubgold(5000);
						}
						labelgold.setText(""
								+ (Integer) game.getVaule("gold", 0));
						if (game.var3dListener != null)
							game.var3dListener.Tost("Add 5 life.");
					} else {
						if (game.var3dListener != null)
							game.var3dListener.showOffers();
					}
					backback2();
				} else {
					payid = 24;
					game.playSound("button_down");
					// isClick stays false until buyCallBack runs, which blocks repeated pay
					// requests.
					if (game.var3dListener != null && Config.isClick) {
						Config.isClick = false;
						game.var3dListener.pay("StageSelect", 24);
					}
				}
			}
		});

		hpGroup.buy2.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (changemode) {
					changemode = false;
					game.playSound("button_down");
					int g = (Integer) game.getVaule("gold", 0);
					// Same as buy1 but 11000 gold for 10 lives. The paid path uses id 26.
					if (g >= 11000) {
						Config.addLife(10, game);
						Config.setLifeTime(System.currentTimeMillis(), game);
						game.putVaule("gold", g - 11000);
						game.flush();
						if (game.var3dListener != null) {
							game.var3dListener.onSubgold(11000);
						}
						labelgold.setText(""
								+ (Integer) game.getVaule("gold", 0));
						if (game.var3dListener != null)
							game.var3dListener.Tost("Add 10 life.");
					} else {
						if (game.var3dListener != null)
							game.var3dListener.showOffers();
					}
					backback2();
				} else {
					payid = 26;
					game.playSound("button_down");
					if (game.var3dListener != null && Config.isClick) {
						Config.isClick = false;
						game.var3dListener.pay("StageSelect", 26);
					}
				}
			}
		});

		hpGroup.close.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// First close switches the dialog to its second state, play(2), where the buy
				// buttons cost gold. A second close removes it.
				if (changemode) {
					changemode = false;
					backback2();
				} else {
					changemode = true;
					hpGroup.play(2);
				}
			}
		});
		game.playSound("button_down");
		getRoot().clearActions();
		// The dialog opens in its first state, so the buy buttons start with paid requests.
		hpGroup.play(1);
		addActor(hpGroup);
		setFocus(hpGroup);
	}

	private void createPage(int id) {
		Group grp = new Group();
		grp.setX(game.WIDTH * id);
		grp.setSize(game.WIDTH, game.HEIGHT);
		window.addActor(grp);
		for (int m = 0; m < 4; m++) {
			for (int n = 0; n < 4; n++) {
				// Rows and columns are transposed between level and list index. On page 0, column
				// m = 1 and row n = 2 give level 10 but list index 6.
				final int level = id * 16 + n * 4 + m + 1;
				// -1 means locked. Level 1 is raised to 0 so the first level of every scene always
				// opens.
				int pingjia = (Integer) game.getVaule("highStar" + scene + "_"
						+ level, -1);
				if (pingjia == -1 && level == 1)
					pingjia = 0;
				final Box box = new Box(level, pingjia);
				// Example: m = 2, n = 1 gives x = 247 and y = 540 - 130 + 47 = 457.
				int xx = m * 110 + 27;
				int yy = 540 - n * 130;
				// columns 0 and 2 sit higher than 1 and 3
				if (m == 0 || m == 2)
					yy += 47;
				box.setPosition(xx, yy);
				grp.addActor(box);
				box.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						if (box.isUnlock()) {
							// With no life left, the life dialog opens instead of the level.
							if (Config.getLife() <= 0) {
								setHpGroupClick();
							} else {
								// The page is saved so the return to this screen lands on the same
								// page. A life is spent before the game stage starts.
								game.putVaule("page" + scene, page);
								game.flush();
								game.playSound("button_down");
								Config.subLife(game);
								lifeActor.refreshText();
								GameData gamedata = new GameData();
								gamedata.scene = scene;
								gamedata.level = level;
								game.setUserData(gamedata);
								game.setStage(StageGame.class,
										game.FROMRIGHTTOLEFT);
							}
						} else {
							showUnlockGroup();
						}
					}
				});
				boxs.add(box);
			}
		}
	}

	public void buyCallBack(boolean issuc) {
		Config.isClick = true;
		if (issuc) {
			// After a successful payment, a later close of the unlock dialog skips the gold offer
			// until showUnlockGroup sets the flag again.
			isShowByGoldDialog = false;
			switch (payid) {
			case 1:
				openLevel48();
				backback();
				break;
			case 2:
				openLevel96();
				backback();
				break;
			case 3:
				openLevel144();
				backback();
				break;
			case 5000:
				labelgold.setText("" + (Integer) game.getVaule("gold", 0));
				break;
			// Paid life purchases set changemode to true before closing, so the next dialog state
			// starts from the gold mode.
			case 24:
				Config.addLife(5, game);
				Config.setLifeTime(System.currentTimeMillis(), game);
				changemode = true;
				backback2();
				break;
			case 26:
				Config.addLife(10, game);
				Config.setLifeTime(System.currentTimeMillis(), game);
				changemode = true;
				backback2();
				break;
			}
		} else {
			// On failure the life dialog goes back to its paid mode and the gold offer is allowed
			// again.
			changemode = false;
			isShowByGoldDialog = true;
		}
	}

	// ///////////////////////////////////////////////////////////////////
	// Unlock Level
	// //////////////////////////////////////////////////////////
	private void initUnlockGroup() {
		unlockLevelGroup = new UnlockLevel(game);
		unlockLevelGroup.buy1.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				payid = 1;
				if (game.var3dListener != null && Config.isClick) {
					Config.isClick = false;
					game.var3dListener.pay("StageSelect", 1);
				}
			}
		});

		unlockLevelGroup.buy2.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				payid = 2;
				if (game.var3dListener != null && Config.isClick) {
					Config.isClick = false;
					game.var3dListener.pay("StageSelect", 2);
				}
			}
		});

		unlockLevelGroup.buy3.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				payid = 3;
				if (game.var3dListener != null && Config.isClick) {
					Config.isClick = false;
					game.var3dListener.pay("StageSelect", 3);
				}
			}
		});

		// Closing the unlock dialog chains into the gold-unlock dialog unless a payment just
		// succeeded.
		unlockLevelGroup.close.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				backback();
				if (isShowByGoldDialog) {
					showUnlockGroupByGold();
				}
			}
		});

	}

	private void showUnlockGroup() {
		// Each opening re-enables the gold offer for its close.
		isShowByGoldDialog = true;
		game.playSound("button_down");
		getRoot().clearActions();
		addActor(unlockLevelGroup);
		unlockLevelGroup.play();
		setFocus(unlockLevelGroup);
	}

	/**
	 * Shared close routine for the unlock dialog. It clears root actions and focus before removing
	 * the group.
	 */
	private void backback() {
		game.playSound("button_down");
		getRoot().clearActions();
		removeFocus();
		unlockLevelGroup.remove();
	}

	private void initUnlockGroupByGold() {
		unlockLevelGroupByGold = new UnlockLevelByGold(game);
		unlockLevelGroupByGold.buy1.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// The dialog closes before the gold check, so it is gone whether or not the
				// purchase goes through.
				backbackByGold();
				int g = (Integer) game.getVaule("gold", 0);
				// Gold prices: 5000 for scene 1, 11000 for scenes 1 and 2, 23000 for scenes 1 to
				// 3. Short gold shows offers.
				if (g >= 5000) {
					openLevel48();
					game.putVaule("gold", g - 5000);
					game.flush();
					if (game.var3dListener != null) {
						game.var3dListener.onSubgold(5000);
					}
					labelgold.setText("" + (Integer) game.getVaule("gold", 0));
				} else {
					if (game.var3dListener != null)
						game.var3dListener.showOffers();
				}
			}
		});

		unlockLevelGroupByGold.buy2.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				backbackByGold();
				int g = (Integer) game.getVaule("gold", 0);
				if (g >= 11000) {
					openLevel96();
					game.putVaule("gold", g - 11000);
					game.flush();
					if (game.var3dListener != null) {
						game.var3dListener.onSubgold(11000);
					}
					labelgold.setText("" + (Integer) game.getVaule("gold", 0));
				} else {
					if (game.var3dListener != null)
						game.var3dListener.showOffers();
				}
			}
		});

		unlockLevelGroupByGold.buy3.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				backbackByGold();
				int g = (Integer) game.getVaule("gold", 0);
				if (g >= 23000) {
					openLevel144();
					game.putVaule("gold", g - 23000);
					game.flush();
					if (game.var3dListener != null) {
						game.var3dListener.onSubgold(23000);
					}
					labelgold.setText("" + (Integer) game.getVaule("gold", 0));
				} else {
					if (game.var3dListener != null)
						game.var3dListener.showOffers();
				}
			}
		});

		unlockLevelGroupByGold.close.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				backbackByGold();
			}
		});
	}

	private void showUnlockGroupByGold() {
		game.playSound("button_down");
		getRoot().clearActions();
		addActor(unlockLevelGroupByGold);
		unlockLevelGroupByGold.play();
		setFocus(unlockLevelGroupByGold);
	}

	private void backbackByGold() {
		game.playSound("button_down");
		getRoot().clearActions();
		removeFocus();
		unlockLevelGroupByGold.remove();
	}

	private void backback2() {
		game.playSound("button_down");
		getRoot().clearActions();
		removeFocus();
		hpGroup.remove();
	}

	/**
	 * Called after unlocks and when the stage is shown again. If user data is a GameData, that
	 * means a game just ended, so it moves on to the menu. Otherwise the user data holds a scene
	 * number, and stars, page and dot are reloaded for it.
	 */
	public void reStart() {
		isShowByGoldDialog = true;
		lifeActor.refreshText();
		labelgold.setText("" + (Integer) game.getVaule("gold", 0));
		// The selection flag is reset here so the gold offer works again after any earlier
		// payment.
		if (!(game.getUserData() instanceof GameData)) {
			scene = (Integer) game.getUserData();
			for (int i = 0; i < 3; i++) {
				for (int m = 0; m < 4; m++) {
					for (int n = 0; n < 4; n++) {
						int level = i * 16 + n * 4 + m + 1;
						int pingjia = (Integer) game.getVaule("highStar" + scene
								+ "_" + level, -1);
						if (pingjia == -1 && level == 1)
							pingjia = 0;
						// Maps level back to the creation index. For example, level 10 on page 0
						// (m = 1, n = 2) reads boxs index 6.
						Box box = boxs.get(i * 16 + m * 4 + n);
						box.setStar(pingjia);
					}
				}
			}
			page = (Integer) game.getVaule("page" + scene, 0);
			window.setX(page * game.WIDTH);
			indicate.setPosition(point[-page].getX(), point[-page].getY());
		} else {
			game.setStage(StageMenu.class, game.FROMRIGHTTOLEFT);
		}
	}

	public void back() {
		game.playSound("button_down");
		// Leaves for the menu, sliding left to right, the opposite direction from level entry.
		game.setStage(StageMenu.class, game.FROMLEFTTORIGHT);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void changing(float width, float height) {
	}

	/**
	 * One level button. evaluation keeps the raw stored star value, with -1 meaning locked. The
	 * icon index is 0 to 3, or 4 when locked, in which case the number is hidden and the icon is
	 * drawn 7 pixels higher.
	 */
	public class Box extends Group {
		private TextureRegion tex;
		private NumberActor number;
		public int evaluation;
		private int offset;

		public Box(int id, int pingjia) {
			evaluation = pingjia;
			if (pingjia == -1)
				pingjia = 4;
			tex = game.getTextureRegion("icon" + pingjia);
			setSize(tex.getRegionWidth(), tex.getRegionHeight());
			// This local shadows the field, so the field keeps the level icon while the local only
			// feeds the digits.
			TextureRegion tex = game.getTextureRegion("num9");
			number = new NumberActor(tex);
			number.setNumber(id);
			addActor(number);
			number.setVisible(pingjia != 4);
			offset = (pingjia == 4) ? 7 : 0;
		}

		public boolean isUnlock() {
			return evaluation != -1;
		}

		/**
		 * The field keeps -1 so isUnlock still reports locked. Only the local is remapped to 4 to
		 * choose the texture. The size is not updated because the icon textures are assumed to
		 * share dimensions.
		 */
		public void setStar(int evaluation) {
			this.evaluation = evaluation;
			if (evaluation == -1)
				evaluation = 4;
			tex = game.getTextureRegion("icon" + evaluation);
			number.setVisible(evaluation != 4);
			offset = (evaluation == 4) ? 7 : 0;
		}

		public void setPosition(float x, float y) {
			super.setPosition(x, y);
			// Centers the number on the box, 10 pixels above the middle.
			number.setPosition(getWidth() / 2 - number.getWidth() / 2, getHeight() / 2 - number.getHeight() / 2 + 10);
		}

		public void draw(Batch batch, float alpha) {
			// The icon is drawn before the children so the level number appears over it.
			batch.draw(tex, getX(), getY() + offset);
			super.draw(batch, alpha);
		}
	}

	private void openLevel48() {
		// The local scene shadows the field, so these keys always belong to scene 1 whichever
		// scene is displayed. Existing stars above 0 are kept, and only locked levels become 0.
		int scene = 1;
		for (int i = 1; i <= 48; i++) {
			String nextLevel = scene + "_" + i;
			int nextStarRate = (Integer) game.getVaule("highStar" + nextLevel,
					-1);
			if (nextStarRate < 0) {
				game.putVaule("highStar" + nextLevel, 0);
			}
		}
		game.flush();
		reStart();
		// The menu is refreshed as well so it reflects the new unlocks.
		game.getStage(StageMenu.class).reStart();
	}

	private void openLevel96() {
		// Scene 2 includes scene 1. It also stores "scene2" as true before opening levels 1 to 48
		// of that scene.
		openLevel48();
		int scene = 2;
		game.putVaule("scene" + scene, true);
		for (int i = 1; i <= 48; i++) {
			String nextLevel = scene + "_" + i;
			int nextStarRate = (Integer) game.getVaule("highStar" + nextLevel,
					-1);
			if (nextStarRate < 0) {
				game.putVaule("highStar" + nextLevel, 0);
			}
		}
		game.flush();
		reStart();
		game.getStage(StageMenu.class).reStart();
	}

	private void openLevel144() {
		// openLevel96 already opens scene 1, so scene 1 goes through two passes here. Levels it
		// has opened keep their values on the second pass.
		openLevel48();
		openLevel96();
		int scene = 3;
		game.putVaule("scene" + scene, true);
		for (int i = 1; i <= 48; i++) {
			String nextLevel = scene + "_" + i;
			int nextStarRate = (Integer) game.getVaule("highStar" + nextLevel,
					-1);
			if (nextStarRate < 0) {
				game.putVaule("highStar" + nextLevel, 0);
			}
		}
		game.flush();
		reStart();
		game.getStage(StageMenu.class).reStart();
	}
}
