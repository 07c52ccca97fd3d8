/*
 * Runs a level editor for a 9-row by 8-column board: cells are clicked to select them, switched on
 * or off through their alpha, stacked with piece images from a palette or number keys, and framed
 * by border images rebuilt after every on/off change. The selected cell is tracked twice, as the
 * image in now and as the index string held in the name of the selection frame rect; the click
 * listener, doNull and doCandyLisent rely on both pointing at the same cell. Piece images live in
 * outcandys, one list per cell index, and are drawn below the border images in allEdges. Saving
 * asks for a folder through Swing dialogs and writes the mode settings, the cell states and the
 * pieces per cell to one JSON text file.
 */
package var3d.net.candy;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import var3d.net.center.DefaultGame;
import var3d.net.center.DefaultStage;
import var3d.net.center.json.JSONArray;
import var3d.net.center.json.JSONException;
import var3d.net.center.json.JSONObject;

public class StageEdit extends DefaultStage{
	/**
	 * Currently selected cell; new pieces are centred on it.
	 */
	private Image now;
	/**
	 * Selection frame drawn over the selected cell; its name is the selected cell's index as a
	 * string.
	 */
	private Image rect;
	/**
	 * All 72 cell images in row-major order, each named by its index m*8+n; alpha 1 means the cell
	 * is in play, alpha 0 means empty.
	 */
	private Array<Image> allBoxs;
	/**
	 * Border and corner images from the last autoCreateEdge run, in the order they were added.
	 */
	private Array<Image> allEdges;
	/**
	 * One list of piece images per cell, indexed by the same number as the cell's name.
	 */
	private Array<Array<Image>> outcandys;
	private TextButton lock;
	private TextButton ice1;
	private TextButton stone1;
	private TextButton brick1;
	private Button type;
	private Button newFile;
	private Button setNull;
	private Button setHave;
	private Button save;
	private Button atuoFill;
	private TextButton radom;
	private TextButton candy0;
	private TextButton candy1;
	private TextButton candy2;
	private TextButton candy3;
	private TextButton candy4;
	private TextButton candy0a;
	private TextButton candy1a;
	private TextButton candy2a;
	private TextButton candy3a;
	private TextButton candy4a;
	private TextButton candyking;

	private TextButton fruit0;

	public StageEdit(DefaultGame game) {
		super(game);
	}
	@Override
	public void init(){
		allBoxs = new Array<Image>();
		allEdges = new Array<Image>();
		outcandys = new Array<Array<Image>>();
		// 72 lists, one per cell of the 9 by 8 board.
		for(int i=0;i<72;i++){
			Array<Image> ones = new Array<Image>();
			outcandys.add(ones);
		}
		final Image bg = game.getImage("scene1");
		this.addActor(bg);

		// The top toolbar row is laid out left to right, each button placed at the right edge of
		// the one before.
		newFile = game.getRectColorTextButton(40, 20, Color.GRAY, "[新建N]");
		newFile.setY(game.HEIGHT-newFile.getHeight());
		this.addActor(newFile);
		newFile.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
						reStart();
			}
		});
		setNull = game.getRectColorTextButton(40, 20, Color.GRAY, "[置空X]");
		setNull.setPosition(newFile.getRight(),game.HEIGHT-setNull.getHeight());
		this.addActor(setNull);
		setNull.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				doNull();
			}
		});
		setHave = game.getRectColorTextButton(40, 20, Color.GRAY, "[置有H]");
		setHave.setPosition(setNull.getRight(),game.HEIGHT-setHave.getHeight());
		this.addActor(setHave);
		setHave.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				doHave();
			}
		});

		type = game.getRectColorTextButton(40, 20, Color.GRAY, "[模式M]");
		type.setPosition(setHave.getRight(),game.HEIGHT-type.getHeight());
		this.addActor(type);
		type.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				doType();
			}
		});
		save = game.getRectColorTextButton(40, 20, Color.GRAY, "[保存S]");
		save.setPosition(type.getRight(),game.HEIGHT-save.getHeight());
		this.addActor(save);
		save.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				choose();
			}
		});
		atuoFill = game.getRectColorTextButton(40, 20, Color.GRAY, "[填充F]");
		this.addActor(atuoFill);
		atuoFill.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				atuoFill();
			}
		});

		// createBoxs leaves now pointing at the last cell it built, index 71, so the frame starts
		// on that cell.
		createBoxs();
		rect = game.getImage("sframe");
		rect.setPosition(now.getX(Align.center)-rect.getWidth()/2, now.getY(Align.center)-rect.getHeight()/2);
		rect.setTouchable(Touchable.disabled);
		rect.setName(now.getName());
		this.addActor(rect);
		// Edges must exist before any piece is added, because pieces are inserted in front of the
		// first edge image.
		autoCreateEdge();
		// Palette buttons; the second argument is the label showing the matching key in keyDown,
		// and the buttons with empty text have no key.
		candy0 = creatNewButton("candy0","1");
		candy0.setPosition(0, newFile.getY()-candy0.getHeight());

		candy1 = creatNewButton("candy1","2");
		candy1.setPosition(candy0.getRight(), newFile.getY()-candy1.getHeight());
		candy2 = creatNewButton("candy2","3");
		candy2.setPosition(candy1.getRight(), newFile.getY()-candy2.getHeight());
		candy3 = creatNewButton("candy3","4");
		candy3.setPosition(candy2.getRight(), newFile.getY()-candy3.getHeight());
		candy4 = creatNewButton("candy4","5");
		candy4.setPosition(candy3.getRight(), newFile.getY()-candy4.getHeight());

		brick1 = creatNewButton("brick1","6");
		brick1.setPosition(candy4.getRight(), newFile.getY()-brick1.getHeight());
		stone1 = creatNewButton("stone1","7");
		stone1.setPosition(brick1.getRight(), newFile.getY()-stone1.getHeight());
		ice1 = creatNewButton("ice1","8");
		ice1.setPosition(stone1.getRight(), newFile.getY()-ice1.getHeight());
		lock = creatNewButton("lock","9");
		lock.setPosition(ice1.getRight(), newFile.getY()-lock.getHeight());

		candyking = creatNewButton("candyking","k");
		candyking.setPosition(0, candy0.getY()-candyking.getHeight());
		candy0a = creatNewButton("candy0a","");
		candy0a.setPosition(candyking.getRight(), candy0.getY()-candy0a.getHeight());
		candy1a = creatNewButton("candy1a","");
		candy1a.setPosition(candy0a.getRight(), candy0.getY()-candy1a.getHeight());
		candy2a = creatNewButton("candy2a","");
		candy2a.setPosition(candy1a.getRight(), candy0.getY()-candy1a.getHeight());
		candy3a = creatNewButton("candy3a","");
		candy3a.setPosition(candy2a.getRight(), candy0.getY()-candy1a.getHeight());
		candy4a = creatNewButton("candy4a","");
		candy4a.setPosition(candy3a.getRight(), candy0.getY()-candy1a.getHeight());
		fruit0 = creatNewButton("fruit0","");
		fruit0.setPosition(candy4a.getRight(), candy0.getY()-candy1a.getHeight());
		radom = creatNewButton("star","0");
		radom.setPosition(fruit0.getRight(), candy0.getY()-candy1a.getHeight());
		// Stage-wide click listener that selects the first cell containing the click point,
		// converting it to the cell's local coordinates for the hit test.
		this.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y){
				for(Image box:allBoxs){
					if(box.hit(x-box.getX(), y-box.getY(), true)!=null){
						rect.setPosition(box.getX(Align.center)-rect.getWidth()/2, box.getY(Align.center)-rect.getHeight()/2);
						now = box;
						// Removing and re-adding puts the frame last among the root's children, so
						// it draws above cells, edges and pieces.
						rect.remove();
						addActor(rect);
						rect.setName(box.getName());
						break;
					}else{
						continue;
					}
				}
			}
		});
	}
	/**
	 * Builds a 50 by 50 palette button that adds the piece with the given image name to the
	 * selected cell when clicked.
	 */
	private TextButton creatNewButton(String name,String text) {
		final TextButton button = game.getTextButton(name, text, Color.LIGHT_GRAY);
		button.setSize(50, 50);
		this.addActor(button);
		addCandyLisent(button,name);
		return button;
	}
	/**
	 * Empties the selected cell: alpha 0 marks it as out of play for framing, filling and saving,
	 * and every piece on it is removed from the stage and from its list.
	 */
	private void doNull() {
			now.setColor(0, 0, 0, 0);
			autoCreateEdge();
			Array<Image> ones = outcandys.get(Integer.parseInt(rect.getName()));
			for(Image img:ones){
				img.remove();
			}
			ones.clear();
	}
	/**
	 * Puts the selected cell back in play with full alpha; pieces removed earlier are not
	 * restored.
	 */
	private void doHave() {
		now.setColor(Color.WHITE);
		autoCreateEdge();
}
	private void doType() {
		new showTypeSetUp().setVisible(true);
	}
	/**
	 * Saves the level. Because the chooser accepts only folders, the level name is asked for and
	 * the file is written as that folder plus name plus ".txt".
	 */
	private void choose() {
		String path = (String) game.getVaule("defPath", "");
		JFileChooser fileChooser = new JFileChooser(path);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY );
		int returnVal = fileChooser.showOpenDialog(fileChooser);
		if (returnVal == JFileChooser.APPROVE_OPTION) { 
			String filePath = fileChooser.getSelectedFile().getAbsolutePath();
			// Remembers the parent of the chosen folder as the next starting folder; choosing
			// /levels/world1 stores /levels.
			game.putString("defPath", filePath.substring(0,filePath.lastIndexOf(File.separator)));
			game.flush();
			File file = new File(filePath);
			String newpath = "";
			try {
				if(file.isDirectory()){
					String name = JOptionPane.showInputDialog(null, "请输入关卡名称");
					// If the name dialog is cancelled or left empty, newpath stays "", the
					// FileWriter below throws an IOException and the failure message is shown.
					if(name!=null&&!name.equals("")){
						newpath = filePath+"/"+name+".txt";
					}
				}else{
					newpath = filePath;
				}
				BufferedWriter buf = new BufferedWriter(new FileWriter(newpath));
				JSONObject jsonObjAll = new JSONObject();
				// Mode settings come from values stored by the mode window, with these defaults
				// when none were stored.
				jsonObjAll.put("type", game.getVaule("type", "move"));
				jsonObjAll.put("parameter", game.getVaule("parameter", "100"));
				jsonObjAll.put("target", game.getVaule("target", "3600"));
				JSONArray jsonObjFruit = new JSONArray();
				jsonObjFruit.put(game.getVaule("fruits0", 0));
				jsonObjFruit.put(game.getVaule("fruits1", 0));
				jsonObjFruit.put(game.getVaule("fruits2", 0));
				jsonObjAll.put("fruit", jsonObjFruit);
				JSONObject jsonObj = new JSONObject();
				// Maps each cell index to its alpha, so the file holds 1.0 for cells in play and
				// 0.0 for empty ones.
				for(Image img:allBoxs){
					jsonObj.put(img.getName(), img.getColor().a);
				}
				jsonObjAll.put("box", jsonObj);
				JSONObject jsonObjs = new JSONObject();
				// Only cells holding pieces get an entry; every image in a list shares its cell's
				// index as name, so the last one supplies the key and the array keeps the order in
				// which the pieces were added.
				for(Array<Image> arr:outcandys){
					if(arr.size>0){
						JSONArray jsonObj2 = new JSONArray();
						String key = "";
						for(Image img:arr){
							jsonObj2.put(img.getUserObject().toString());
							key = img.getName();
						}
						jsonObjs.put(key, jsonObj2);
					}
				}
				jsonObjAll.put("candy", jsonObjs);
				buf.write(jsonObjAll.toString());
				buf.close();
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "保存失败" + e.getMessage());
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Attaches a click handler that adds the named piece to the currently selected cell.
	 */
	private void addCandyLisent(final Actor image,final String name) {
				image.addListener(new ClickListener(){
					public void clicked(InputEvent event, float x, float y){
								doCandyLisent(name);
					}
				});
	}
	/**
	 * Adds one piece image to the selected cell. A cell holds each piece name at most once, so
	 * pressing the same key twice adds nothing.
	 */
	private void doCandyLisent(String name){
		int id = Integer.parseInt(rect.getName());
		Array<Image> ones = outcandys.get(id);
		for(Image o:ones){
			if(o.getUserObject().equals(name)){
				return;
			}
		}
		Image img = game.getImage(name);
			// The user object carries the piece name used for the duplicate check, the saved JSON
			// and removal in reStart.
			img.setUserObject(name);
			img.setName(rect.getName());
			img.setSize(58, 58);
			img.setPosition(now.getX(Align.center)-img.getWidth()/2, now.getY(Align.center)-img.getHeight()/2);
			// Inserted just before the first edge image so borders and corners draw over the piece
			// while the piece still draws above its cell.
			getRoot().addActorBefore(allEdges.first(), img);
			ones.add(img);
			// A right click on the piece removes it again.
			addDeletLisent(img,ones);
	}
	private boolean isCanNewCandy(String prefType,String nowType) {
		return (prefType.equals("null"))
				||(nowType.equals("brick1")
						?false
						:nowType.startsWith("candy")
						?(prefType.equals("brick1"))
						:nowType.equals("stone1")
						&&((prefType.equals("brick1"))||(prefType.startsWith("candy"))));
	}
	/**
	 * Removes img from the stage and from its cell list when released with mouse button 1, the
	 * right button in libGDX.
	 */
	private void addDeletLisent(final Image img, final Array<Image> all) {
		img.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float px, float py,int pointer, int but) {
				// Returning true claims the touch, which is what makes scene2d deliver the
				// matching touchUp to this listener.
				return true;
			}
			public void touchUp(InputEvent event, float px, float py, int pointer,int but) {
				if(but==1){
					img.remove();
					// Removal compares by identity, so only this image instance leaves the list.
					all.removeValue(img, true);
				}
			}
		});
	}
	/**
	 * Builds the 72 cells, 58 by 58 each, with row 0 at the top: cell 10 has m=1, n=2 and sits at
	 * x=8+2*58=124, y=580-58=522.
	 */
	private void createBoxs() {
		for(int m=0;m<9;m++){
			for(int n=0;n<8;n++){
				Image box = game.getImage("cube");
				box.setName(""+(m*8+n));
				allBoxs.add(box);
				now = box;
				// The size must be set before the position, since the position uses getWidth and
				// getHeight.
				box.setSize(58, 58);
				box.setPosition(8+n*box.getWidth(), 580-m*box.getHeight());
				addActor(box);
			}
		}
	}
	/**
	 * Rebuilds all border images from scratch. A cell counts as filled only when its alpha is
	 * exactly 1.0; the first pass frames filled cells by which of their four neighbours are
	 * filled, the second adds inner corners to empty cells.
	 */
	private void autoCreateEdge() {
		for(Image img:allEdges){
			img.remove();
		}
		// Clearing first means repeated calls never stack duplicate borders.
		allEdges.clear();
		Boolean[][] maps = new Boolean[9][8];
		for(int i=0;i<72;i++){
			Image box = allBoxs.get(i);
			if(box.getColor().a==1.0f){
				maps[i/8][i%8] = true;
			}else{
				maps[i/8][i%8]=false;
			}
		}
		for(int m=0;m<9;m++){
			for(int n=0;n<8;n++){
				if(maps[m][n]){
					boolean left = getAdjacent(maps,m,n-1);
					boolean right = getAdjacent(maps,m,n+1);
					// up is row m-1, which is drawn higher on screen because rows go down from
					// y=580.
					boolean up = getAdjacent(maps,m-1,n);
					boolean down = getAdjacent(maps,m+1,n);
					// Each branch is one combination of filled neighbours; a filled cell with all
					// four neighbours filled, or with none, gets no frame image.
					if(!left&&right&&!up&&down){
						Image img = addEdgeImage("frameleftup",m,n);
						// moveBy(-6, ...) pushes a piece past the cell's left side and moveBy(...,
						// -6) past its bottom, so the 66 pixel frames wrap the 58 pixel cell.
						img.moveBy(-6, 0);
					}else if(left&&right&&!up&&down){
						addEdgeImage("frameshangheng",m,n).setWidth(58);
					}else if(left&&!right&&!up&&down){
						addEdgeImage("framerightup1",m,n);
					}else if(!left&&right&&up&&down){
						Image img = addEdgeImage("frameleftshu",m,n);
						img.setHeight(58);
						img.moveBy(-6, 0);
					}else if(left&&!right&&up&&down){
						addEdgeImage("framerightshu",m,n).setHeight(58);
					}else if(!left&&right&&up&&!down){
						Image img = addEdgeImage("frameleftdown",m,n);
						img.moveBy(-6, -6);
					}else if(left&&!right&&up&&!down){
						Image img = addEdgeImage("framerightdown",m,n);
						img.moveBy(0, -6);
					}else if(left&&right&&up&&!down){
						Image img = addEdgeImage("framexiaheng",m,n);
						img.setWidth(58);
						img.moveBy(0, -6);
					}else if(!left&&!right&&up&&down){
						// A one-cell-wide vertical run needs both side frames on the same cell.
						Image img1 = addEdgeImage("frameleftshu",m,n);
						img1.setHeight(58);
						img1.moveBy(-6, 0);
						addEdgeImage("framerightshu",m,n).setHeight(58);
					}else if(left&&right&&!up&&!down){
						addEdgeImage("frameshangheng",m,n).setWidth(58);
						Image img2 = addEdgeImage("framexiaheng",m,n);
						img2.moveBy(0, -6);
						img2.setWidth(58);
					}else if(!left&&!right&&!up&&down){
						addEdgeImage("framerightshu",m,n).setHeight(58);
						Image img2 = addEdgeImage("frameleftup",m,n);
						img2.moveBy(-6, 0);
						Image img3 =addAngleImage("frameyoushang",m,n);
						img3.moveBy(32, 32);
					}else if(!left&&!right&&up&&!down){
						addEdgeImage("framerightshu",m,n).setHeight(58);
						Image img2 = addEdgeImage("frameleftdown",m,n);
						img2.moveBy(-6, -6);
						Image img3 = 	addAngleImage("frameyouxia",m,n);
						img3.moveBy(32, -6);
					}else if(!left&&right&&!up&&!down){
						addEdgeImage("frameshangheng",m,n).setWidth(58);
						Image img2 = addEdgeImage("frameleftdown",m,n);
						img2.moveBy(-6, -6);
						Image img3 = 	addAngleImage("framezuoshang",m,n);
						img3.moveBy(-6, 32);
					}else if(left&&!right&&!up&&!down){
						addEdgeImage("frameshangheng",m,n).setWidth(58);
						Image img2 = addEdgeImage("framerightdown",m,n);
						img2.moveBy(0, -6);
						Image img3 =addAngleImage("frameyoushang",m,n);
						img3.moveBy(32, 32);
					}
				}
			}
		}
		// Second pass: an empty cell gets one corner image for each pair of perpendicular filled
		// neighbours, so a cell with only one filled neighbour or only an opposite pair gets none;
		// with all four filled it gets four.
		for(int m=0;m<9;m++){
			for(int n=0;n<8;n++){
				if(!maps[m][n]){
					boolean left = getAdjacent(maps,m,n-1);
					boolean right = getAdjacent(maps,m,n+1);
					boolean up = getAdjacent(maps,m-1,n);
					boolean down = getAdjacent(maps,m+1,n);
					if(!left&&right&&!up&&down){
						Image img = addAngleImage2("framerightdownding1",m,n);
						img.moveBy(-10, 0);
					}else if(left&&!right&&!up&&down){
						addAngleImage2("frameleftdownding1",m,n);
					}else if(!left&&right&&up&&!down){
						Image img = addAngleImage2("framerightupding1",m,n);
						img.moveBy(-10,-10);
					}else if(left&&!right&&up&&!down){
						Image img = addAngleImage2("frameleftupding1",m,n);
						img.moveBy(0,-10);
					}else if(left&&right&&!up&&down){
						Image img1 = addAngleImage2("framerightdownding1",m,n);
						img1.moveBy(-10, 0);
						addAngleImage2("frameleftdownding1",m,n);
					}else if(left&&right&&up&&!down){
						Image img1 = addAngleImage2("frameleftupding1",m,n);
						img1.moveBy(0,-10);
						Image img2 = addAngleImage2("framerightupding1",m,n);
						img2.moveBy(-10,-10);
					}else if(!left&&right&&up&&down){
						Image img1 = addAngleImage2("framerightupding1",m,n);
						img1.moveBy(-10,-10);
						Image img2 = addAngleImage2("framerightdownding1",m,n);
						img2.moveBy(-10, 0);
					}else if(left&&!right&&up&&down){
						Image img1 = addAngleImage2("frameleftupding1",m,n);
						img1.moveBy(0,-10);
						addAngleImage2("frameleftdownding1",m,n);
					}else if(left&&right&&up&&down){
						Image img1 = addAngleImage2("frameleftupding1",m,n);
						img1.moveBy(0,-10);
						addAngleImage2("frameleftdownding1",m,n);
						Image img3 = addAngleImage2("framerightupding1",m,n);
						img3.moveBy(-10,-10);
						Image img4 = addAngleImage2("framerightdownding1",m,n);
						img4.moveBy(-10, 0);
					}
				}
			}
		}
	}
	/**
	 * Adds a 66 by 66 frame piece at the cell's lower left corner. Edge images ignore touches so a
	 * right click on a piece drawn below them still reaches the piece.
	 */
	private Image addEdgeImage(String name,int m,int n) {
		Image img = game.getImage(name);
			img.setTouchable(Touchable.disabled);
			img.setSize(66, 66);
			img.setPosition(n*58+8, 580-m*58);
			addActor(img);
			allEdges.add(img);
			return img;
	}
	/**
	 * Same as addEdgeImage but 34 by 34, used for the small dead-end corners.
	 */
	private Image addAngleImage(String name,int m,int n) {
		Image img = game.getImage(name);
			img.setTouchable(Touchable.disabled);
			img.setSize(34,34);
			img.setPosition(n*58+8, 580-m*58);
			addActor(img);
			allEdges.add(img);
			return img;
	}
	/**
	 * Same as addEdgeImage but 70 by 70, used for inner corners on empty cells.
	 */
	private Image addAngleImage2(String name,int m,int n) {
		Image img = game.getImage(name);
			img.setTouchable(Touchable.disabled);
			img.setSize(70,70);
			img.setPosition(n*58+8, 580-m*58);
			addActor(img);
			allEdges.add(img);
			return img;
	}
	/**
	 * Positions outside rows 0 to 8 or columns 0 to 7 count as empty, so cells on the board's rim
	 * get framed on their outer side.
	 */
	private boolean getAdjacent(Boolean[][] maps, int m, int n) {
		if(m>=0&&m<=8&&n>=0&&n<=7){
			return maps[m][n];
		}
		return false;
	}
	@Override
	public void reStart() {
		// Walks backwards so removing a child does not shift the index of children still to be
		// visited; any child with a user object is removed, which covers every piece image.
		for(int i=getActors().size-1;i>-1;i--){
			Actor img = getActors().get(i);
			if(img.getUserObject()!=null){
				img.remove();
			}
		}
		// Fresh lists replace the old ones, since removed pieces were still held in them.
		outcandys.clear();
		for(int i=0;i<72;i++){
			Array<Image> ones = new Array<Image>();
			outcandys.add(ones);
		}
		for(int m=0;m<9;m++){
			for(int n=0;n<8;n++){
				Image box = allBoxs.get(m*8+n);
				box.setColor(Color.WHITE);
			}
		}
		autoCreateEdge();	
	}
	/**
	 * Adds a "star" to every cell in play, skipping cells that addCandy refuses.
	 */
	private void atuoFill() {
		for(int i=0;i<72;i++){
			Image box = allBoxs.get(i);
			if(box.getColor().a==1.0f){
				addCandy(box,"star");
			}
		}	
	}
	/**
	 * Adds the named piece to the given cell unless the cell already holds a piece whose name
	 * starts with that name or with lock, stone or ice; a cell with "ice1" gets no star, a cell
	 * with "candy0" gets one appended, and filling twice adds no second star.
	 */
	private void addCandy(Image box, String name) {
		
		int id = Integer.parseInt(box.getName());
		Array<Image> ones = outcandys.get(id);
		for(Image o:ones){
			String type = o.getUserObject().toString();
			if(type.startsWith(name)||type.startsWith("lock")||type.startsWith("stone")||type.startsWith("ice")){
				return;
			}
		}
		Image img = game.getImage(name);
			img.setUserObject(name);
			img.setName(box.getName());
			img.setSize(58, 58);
			img.setPosition(box.getX(Align.center)-img.getWidth()/2, box.getY(Align.center)-img.getHeight()/2);
			// Same layering as in doCandyLisent: below the borders, above the cell.
			getRoot().addActorBefore(allEdges.first(), img);
			ones.add(img);
			addDeletLisent(img,ones);
		
	}
	@Override
    public void back(){
		// Returns to StageHead with a right-to-left transition.
		game.setStage(StageHead.class,game.FROMRIGHTTOLEFT);
	}
	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void changing(float width, float height) {}
	public void draw() {
	super.draw();
}

	/**
	 * Swing window for the level mode, time limit or move count, target score and three fruit
	 * counts, laid out with absolute bounds because the content pane has no layout manager.
	 */
	public class showTypeSetUp extends JFrame {
		public showTypeSetUp(){
			super("游戏模式设置");
			setBounds(10, 10, 300, 320);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.getContentPane().setLayout(null);
			JLabel label = new JLabel("游戏模式");
			label.setBounds(20, 0, 80, 40);
			this.getContentPane().add(label);
			JLabel label3 = new JLabel("(time/move)");
			label3.setBounds(200, 0, 80, 40);
			this.getContentPane().add(label3);
			JLabel label2 = new JLabel("模式参数");
			label2.setBounds(20, 40, 80, 40);
			this.getContentPane().add(label2);
			JLabel label4 = new JLabel("(秒/步数)");
			label4.setBounds(200, 40, 80, 40);
			this.getContentPane().add(label4);
			JLabel label5 = new JLabel("目标分数");
			label5.setBounds(20, 80, 80, 40);
			this.getContentPane().add(label5);
			JLabel label6 = new JLabel("整数");
			label6.setBounds(200, 80, 80, 40);
			this.getContentPane().add(label6);
			JLabel label7 = new JLabel("水果0");
			label7.setBounds(20, 120, 80, 40);
			this.getContentPane().add(label7);
			JLabel label8 = new JLabel("整数");
			label8.setBounds(200, 120, 80, 40);
			this.getContentPane().add(label8);
			JLabel label9 = new JLabel("水果1");
			label9.setBounds(20, 160, 80, 40);
			this.getContentPane().add(label9);
			JLabel label10 = new JLabel("整数");
			label10.setBounds(200, 160, 80, 40);
			this.getContentPane().add(label10);
			JLabel label11 = new JLabel("水果2");
			label11.setBounds(20, 200, 80, 40);
			this.getContentPane().add(label11);
			JLabel label12 = new JLabel("整数");
			label12.setBounds(200, 200, 80, 40);
			this.getContentPane().add(label12);

			// The fields start from fixed defaults, not from the values stored before.
			final JTextField moshi = new JTextField("move");
			moshi.setBounds(100, 0, 80, 40);
			this.getContentPane().add(moshi);
			final JTextField canshu = new JTextField("100");
			canshu.setBounds(100, 40, 80, 40);
			this.getContentPane().add(canshu);
			final JTextField mubiao = new JTextField("3600");
			mubiao.setBounds(100, 80, 80, 40);
			this.getContentPane().add(mubiao);
			final JTextField sg0 = new JTextField("0");
			sg0.setBounds(100, 120, 80, 40);
			this.getContentPane().add(sg0);
			final JTextField sg1 = new JTextField("0");
			sg1.setBounds(100, 160, 80, 40);
			this.getContentPane().add(sg1);
			final JTextField sg2 = new JTextField("0");
			sg2.setBounds(100, 200, 80, 40);
			this.getContentPane().add(sg2);


			JButton ok = new JButton("修改");
			ok.setBounds(100, 240, 80, 40);
			this.getContentPane().add(ok);
			ok.addActionListener(new AbstractAction(){
				public void actionPerformed(ActionEvent e){
						// All six values are stored as strings and flushed, then the window
						// closes; choose reads them on the next save.
						game.putVaule("type",moshi.getText().toString());
						game.putVaule("parameter",canshu.getText().toString());
						game.putVaule("target",mubiao.getText().toString());
						game.putVaule("fruits0",sg0.getText().toString());
						game.putVaule("fruits1",sg1.getText().toString());
						game.putVaule("fruits2",sg2.getText().toString());
						game.flush();
					dispose();
				}
			});
		}
	}
	@Override
	public boolean keyDown(int keyCode) {
		super.keyDown(keyCode);
		switch (keyCode) {
			case Input.Keys.M:
				doType();
				break;
			case Input.Keys.F:				
				atuoFill();
				break;
			case Input.Keys.X:
				doNull();
				break;
			case Input.Keys.H:
				doHave();
				break;
			case Input.Keys.S:
				choose();
				break;
			case Input.Keys.NUM_1:
				doCandyLisent("candy0");
				break;
			case Input.Keys.NUM_2:
				doCandyLisent("candy1");
				break;
			case Input.Keys.NUM_3:
				doCandyLisent("candy2");
				break;
			case Input.Keys.NUM_4:
				doCandyLisent("candy3");
				break;
			case Input.Keys.NUM_5:
				doCandyLisent("candy4");
				break;
			case Input.Keys.NUM_6:
				doCandyLisent("brick1");
				break;
			case Input.Keys.NUM_7:
				doCandyLisent("stone1");
				break;
			case Input.Keys.NUM_8:
				doCandyLisent("ice1");
				break;
			case Input.Keys.NUM_9:
				doCandyLisent("lock");
				break;
			// 0 adds a star, the same piece the fill command uses.
			case Input.Keys.NUM_0:
				doCandyLisent("star");
				break;
			case Input.Keys.K:
				doCandyLisent("candyking");
				break;
			default:
				break;
		}
		return false;
	}
}
