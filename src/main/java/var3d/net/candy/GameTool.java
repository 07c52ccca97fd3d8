/*
 * Builds and queries a 72-cell board laid out as 9 rows of 8, where cell i is row i/8, column i%8,
 * drawn at x = column*58+8, y = 540 - row*58. setBoxs must run first: it names each box by its
 * index and hides unused cells, and readCandys, findType, isAdjacent and autoCreateEdge all depend
 * on those names and that visibility. Level JSON enters through parseJSONString as a map whose
 * "box" and "candy" entries drive those methods. Every image it creates goes onto the owning
 * StageGame.
 */
package var3d.net.candy;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import var3d.net.center.json.JSONArray;
import var3d.net.center.json.JSONException;
import var3d.net.center.json.JSONObject;

public class GameTool {
	boolean isCanTouch = true;
	private StageGame gameStage;

	public GameTool(StageGame gameStage) {
		this.gameStage = gameStage;
	}

	/**
	 * Needs at least 72 boxes; a cell whose "box" value is below 1 is hidden, and a cell missing
	 * from the JSON only prints the exception and stays visible.
	 */
	public void setBoxs(Array<Image> allBoxs, HashMap<String, Object> gameMap) {

		JSONObject boxObject = (JSONObject) gameMap.get("box");
		for (int i = 0; i < 72; i++) {
			Image box = allBoxs.get(i);
			box.setName("" + i);
			try {
				if (boxObject.getInt("" + i) < 1) {
					box.setVisible(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取并设置 candy
	 */
	public HashMap<String, Array<Image>> readCandys(Array<Image> allBoxs, HashMap<String, Object> gameMap) {
		// Maps a cell index string to the stack of candy images on that cell; cells are filled in
		// index order, which findType relies on.
		HashMap<String, Array<Image>> allCandys = new HashMap<String, Array<Image>>();
		JSONObject candyObject = (JSONObject) gameMap.get("candy");

		for (int i = 0; i < 72; i++) {
			Image box = allBoxs.get(i);
			boolean visible = box.isVisible();
			try {
				if (visible) {
					JSONArray candyArray = candyObject.getJSONArray("" + i);
					int m = i / 8;
					int n = i % 8;
					// For example, cell 10 is row 1, column 2, so x = 124 and y = 482.
					int x = n * 58 + 8;
					int y = 540 - m * 58;
					// The images of one cell share a position, and later array entries are added
					// to the stage later, so they draw on top; the last entry becomes the stack's
					// top.
					Array<Image> candys = new Array<Image>();
					for (int p = 0; p < candyArray.length(); p++) {
						String type = candyArray.getString(p);
						// A "star" entry is swapped for a concrete candy type chosen so that it
						// differs from its neighbours.
						if (type.equals("star")) {
							type = findType(allCandys, allBoxs, box);
						}
						Image candy = gameStage.game.getImage(type);
						// The type string is kept as user object so that findType can read a
						// neighbour's type back later.
						candy.setUserObject(type);
						candy.setSize(58, 58);
						candy.setOrigin(candy.getWidth() / 2, candy.getHeight() / 2);
						candy.setPosition(x, y);
						candy.setName(i + "");
						gameStage.addActor(candy);
						candys.add(candy);
					}
					allCandys.put(i + "", candys);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return allCandys;
	}

	/**
	 * 找到允许的 类型
	 */
	private String findType(HashMap<String, Array<Image>> allCandys, Array<Image> allBoxs, Image box) {
		int nid = Integer.parseInt(box.getName());
		int[] ids = new int[] { nid - 8, nid + 8, nid - 1, nid + 1 };
		Array<String> types = new Array<String>();
		for (int i = 0; i < 5; i++) {
			types.add("candy" + i);
		}
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] >= 0 && ids[i] <= 71) {
				Image findBox = allBoxs.get(ids[i]);
				if (findBox.isVisible()) {
					Array<Image> findArray = allCandys.get(ids[i] + "");
					if (findArray != null && findArray.size > 0) {
						Image findImage = findArray.peek();
						String findType = findImage.getUserObject().toString();
						for (int n = types.size - 1; n > -1; n--) {
							// A "lock" on top is looked through to the image just below it, so
							// that image's type is the one excluded.
							if (findType.equals("lock")) {
								findType = findArray.get(findArray.size - 2).getUserObject().toString();
							}
							if (types.get(n).equals(findType)) {
								types.removeIndex(n);
							}
						}
					}

				}
			}
		}

		return types.get(gameStage.game.RandomInt(0, types.size));
	}

	/**
	 * 解析json
	 */
	public HashMap<String, Object> parseJSONString(String JSONString) {
		HashMap<String, Object> resultMap = new HashMap<String, Object>();

		try {
			JSONObject json = new JSONObject(JSONString);
			resultMap.put("parameter", json.getInt("parameter"));
			resultMap.put("candy", json.getJSONObject("candy"));
			resultMap.put("target", json.getInt("target"));
			resultMap.put("box", json.getJSONObject("box"));
			resultMap.put("type", json.getString("type"));
			resultMap.put("fruit", json.getJSONArray("fruit"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * 是否是 横竖想 的相邻位置
	 */
	public boolean isAdjacent(Image box1, Image box2) {
		int id1 = Integer.parseInt(box1.getName());
		int id2 = Integer.parseInt(box2.getName());

		// This is the Manhattan distance on the 8-wide grid. Cells 10 and 18 give 1 + 0 = 1, so
		// they are adjacent. Cells 7 and 8 give 1 + 7 = 8, so they are not, even though their
		// indices differ by 1.
		return Math.abs(id1 / 8 - id2 / 8) + Math.abs(id1 % 8 - id2 % 8) == 1;
	}

	public void setCanTouch(boolean isCanTouch) {
		this.isCanTouch = isCanTouch;
	}

	/**
	 * 自动创建.
	 */
	public Array<Image> autoCreateEdge(Array<Image> allBoxs) {
		Boolean[][] maps = new Boolean[9][8];
		for (int i = 0; i < 72; i++) {
			Image box = allBoxs.get(i);
			maps[i / 8][i % 8] = box.isVisible();
		}
		Array<Image> allEdges = new Array<Image>();

		// 创建外框.
		for (int m = 0; m < 9; m++) {
			for (int n = 0; n < 8; n++) {
				if (maps[m][n]) {
					boolean left = getAdjacent(maps, m, n - 1);
					boolean right = getAdjacent(maps, m, n + 1);
					boolean up = getAdjacent(maps, m - 1, n);
					boolean down = getAdjacent(maps, m + 1, n);

					if (!left && right && !up && down) {
						// 单边界
						Image img = addEdgeImage(allEdges, "frameleftup", m, n);
						img.moveBy(-6, 0);
					} else if (left && right && !up && down) {
						// 上横
						Image img = addEdgeImage(allEdges, "frameshangheng", m, n);
						img.setWidth(58);
					} else if (left && !right && !up && down) {
						// 上圆角
						addEdgeImage(allEdges, "framerightup1", m, n);
					} else if (!left && right && up && down) {
						Image img = addEdgeImage(allEdges, "frameleftshu", m, n);
						img.setHeight(58);
						img.moveBy(-6, 0);
					} else if (left && !right && up && down) {
						Image img = addEdgeImage(allEdges, "framerightshu", m, n);
						img.setHeight(58);
					} else if (!left && right && up && !down) {
						// 下圆角
						Image img = addEdgeImage(allEdges, "frameleftdown", m, n);
						img.moveBy(-6, -6);
					} else if (left && !right && up && !down) {
						// 下圆角
						Image img = addEdgeImage(allEdges, "framerightdown", m, n);
						img.moveBy(0, -6);
					} else if (left && right && up && !down) {
						// 下横
						Image img = addEdgeImage(allEdges, "framexiaheng", m, n);
						img.setWidth(58);
						img.moveBy(0, -6);
					} else if (!left && !right && up && down) {
						// 竖线
						Image img1 = addEdgeImage(allEdges, "frameleftshu", m, n);
						img1.setHeight(58);
						img1.moveBy(-6, 0);
						Image img2 = addEdgeImage(allEdges, "framerightshu", m, n);
						img2.setHeight(58);
					} else if (left && right && !up && !down) {
						// 单横线
						Image img1 = addEdgeImage(allEdges, "frameshangheng", m, n);
						img1.setWidth(58);
						Image img2 = addEdgeImage(allEdges, "framexiaheng", m, n);
						img2.moveBy(0, -6);
						img2.setWidth(58);
					} else if (!left && !right && !up && down) {
						// 只有右上底
						Image img1 = addEdgeImage(allEdges, "framerightshu", m, n);
						img1.setHeight(58);
						Image img2 = addEdgeImage(allEdges, "frameleftup", m, n);
						img2.moveBy(-6, 0);
						Image img3 = addAngleImage(allEdges, "frameyoushang", m, n);
						img3.moveBy(32, 32);
					} else if (!left && !right && up && !down) {
						// 只有右下顶
						Image img1 = addEdgeImage(allEdges, "framerightshu", m, n);
						img1.setHeight(58);
						Image img2 = addEdgeImage(allEdges, "frameleftdown", m, n);
						img2.moveBy(-6, -6);
						Image img3 = addAngleImage(allEdges, "frameyouxia", m, n);
						img3.moveBy(32, -6);
					} else if (!left && right && !up && !down) {
						// 只有左下顶
						Image img1 = addEdgeImage(allEdges, "frameshangheng", m, n);
						img1.setWidth(58);
						Image img2 = addEdgeImage(allEdges, "frameleftdown", m, n);
						img2.moveBy(-6, -6);
						Image img3 = addAngleImage(allEdges, "framezuoshang", m, n);
						img3.moveBy(-6, 32);
					} else if (left && !right && !up && !down) {
						// 只有右下底
						Image img1 = addEdgeImage(allEdges, "frameshangheng", m, n);
						img1.setWidth(58);
						Image img2 = addEdgeImage(allEdges, "framerightdown", m, n);
						img2.moveBy(0, -6);
						Image img3 = addAngleImage(allEdges, "frameyoushang", m, n);
						img3.moveBy(32, 32);
					}

				}
			}
		}

		// 创建内嵌 圆角
		for (int m = 0; m < 9; m++) {
			for (int n = 0; n < 8; n++) {
				// Corner pieces go in after every frame piece, so they draw on top of the frames.
				if (maps[m][n] == false) {
					boolean left = getAdjacent(maps, m, n - 1);
					boolean right = getAdjacent(maps, m, n + 1);
					boolean up = getAdjacent(maps, m - 1, n);
					boolean down = getAdjacent(maps, m + 1, n);

					if (!left && right && !up && down) {
						// right下角
						Image img = addAngleImage2(allEdges, "framerightdownding1", m, n);
						img.moveBy(-10, 0);
					} else if (left && !right && !up && down) {
						// left下角
						addAngleImage2(allEdges, "frameleftdownding1", m, n);
					} else if (!left && right && up && !down) {
						// right上角
						Image img = addAngleImage2(allEdges, "framerightupding1", m, n);
						img.moveBy(-10, -10);
					} else if (left && !right && up && !down) {
						// left上角
						Image img = addAngleImage2(allEdges, "frameleftupding1", m, n);
						img.moveBy(0, -10);
					} else if (left && right && !up && down) {
						// 单横线下,上2个圆角
						Image img1 = addAngleImage2(allEdges, "framerightdownding1", m, n);
						img1.moveBy(-10, 0);
						addAngleImage2(allEdges, "frameleftdownding1", m, n);
					} else if (left && right && up && !down) {
						// 单横线上，下2个圆角
						Image img1 = addAngleImage2(allEdges, "frameleftupding1", m, n);
						img1.moveBy(0, -10);
						Image img2 = addAngleImage2(allEdges, "framerightupding1", m, n);
						img2.moveBy(-10, -10);
					} else if (!left && right && up && down) {
						// 单竖线右,上下2个圆角
						Image img1 = addAngleImage2(allEdges, "framerightupding1", m, n);
						img1.moveBy(-10, -10);
						Image img2 = addAngleImage2(allEdges, "framerightdownding1", m, n);
						img2.moveBy(-10, 0);
					} else if (left && !right && up && down) {
						// 单竖线左,上下2个圆角
						Image img1 = addAngleImage2(allEdges, "frameleftupding1", m, n);
						img1.moveBy(0, -10);
						addAngleImage2(allEdges, "frameleftdownding1", m, n);
					} else if (left && right && up && down) {
						Image img1 = addAngleImage2(allEdges, "frameleftupding1", m, n);
						img1.moveBy(0, -10);
						addAngleImage2(allEdges, "frameleftdownding1", m, n);
						// right上角
						Image img3 = addAngleImage2(allEdges, "framerightupding1", m, n);
						img3.moveBy(-10, -10);
						Image img4 = addAngleImage2(allEdges, "framerightdownding1", m, n);
						img4.moveBy(-10, 0);
					}
				}
			}
		}

		return allEdges;
	}

	/**
	 * 添加外框图
	 */
	private Image addEdgeImage(Array<Image> allEdges, String name, int m, int n) {
		Image img = gameStage.game.getImage(name);
		img.setTouchable(Touchable.disabled);
		img.setSize(66, 66);
		img.setPosition(n * 58 + 8, 540 - m * 58);
		gameStage.addActor(img);
		allEdges.add(img);
		return img;
	}

	/**
	 * Same placement as addEdgeImage but 34 pixels square; callers shift it toward the corner they
	 * need.
	 */
	private Image addAngleImage(Array<Image> allEdges, String name, int m, int n) {
		Image img = gameStage.game.getImage(name);
		img.setTouchable(Touchable.disabled);
		img.setSize(34, 34);
		img.setPosition(n * 58 + 8, 540 - m * 58);
		gameStage.addActor(img);
		allEdges.add(img);
		return img;
	}

	/**
	 * 添加圆角
	 */
	private Image addAngleImage2(Array<Image> allEdges, String name, int m, int n) {
		Image img = gameStage.game.getImage(name);
		img.setTouchable(Touchable.disabled);
		img.setSize(70, 70);
		img.setPosition(n * 58 + 8, 540 - m * 58);
		gameStage.addActor(img);
		allEdges.add(img);
		return img;
	}

	/**
	 * A cell outside the 9-by-8 grid counts as empty, so board edges get frames like holes do.
	 */
	private boolean getAdjacent(Boolean[][] maps, int m, int n) {
		if (m < 0 || m > 8 || n < 0 || n > 7) {
			return false;
		}
		return maps[m][n];
	}

	/**
	 * 
	 * 返回点到的盒子.,x.y为 全局坐标.
	 */
	public Image returnClicBox(Array<Image> allBoxs, float x, float y) {
		for (Image box : allBoxs) {
			if (!box.isVisible()) {
				continue;
			}
			Actor hit = box.hit(x - box.getX(), y - box.getY(), true);
			if (hit != null) {
				return box;
			}
		}
		return null;
	}

	// 按键的动作
	public void setActorClicActions(final Actor actor) {
		actor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				Action act1 = Actions.scaleTo(1.1f, 1.1f, 0.3f);
				Action act2 = Actions.scaleTo(1f, 1f, 0.3f);
				actor.addAction(Actions.sequence(act1, act2));
			}
		});
	}

}
