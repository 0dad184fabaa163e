/*
 * Level-pack record that carries catalogue data (id, name, author, difficulty, level count,
 * designer times, rating, revision, theme, required version) together with the player's own
 * progress and ratings. It is built from a JSON object with short keys, from explicit values, or
 * from a Parcel. writeToParcel and the Parcel constructor must keep the same field order.
 * loadProgress and loadRatings pull per-player values from the LevelsDB singleton, and copyFrom
 * pushes a merged pack back through saveLevelPack.
 */
package se.cyreno.labyrinth2.levelpack;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelPack implements Parcelable{
	/**
	 * Unknown personal ratings start at -1, and all strings start null. difficulty ends at 0
	 * because the second assignment replaces the -1.
	 */
	public LevelPack() {
		difficulty = -1;
		myrating = -1;
		mydifficulty = -1;
		currentLevel=0;
		numFinished=0;
		tutorial=false;
		preloaded=false;
		published=false;
		ownlevel=false;
		fileName=null;
		difficulty = 0;
		nbrLevels = 0;
		levelId = null;
		levelName = null;
		authorName = null;
	}
	private String fileName;
	private String levelId;
	private String levelName;
	private String authorId;
	private String authorName;
	private int difficulty;
	private int nbrLevels;
	private String[] designerTimes;
	private double rating;
	private int myrating;
	private int mydifficulty;
	private int playcount;
	private int revision;
	private int currentLevel;
	private int numFinished;
	private boolean tutorial;
	private boolean preloaded;
	private boolean published;
	private boolean ownlevel;
	private int theme;
	private int requiredVersion;
	
	/**
	 * Returns 0 when the key is missing or its value cannot be read as an int. A pack without thm
	 * or rqv therefore gets theme 0 and required version 0.
	 */
	private static int optInt(final JSONObject json, final String name) {
		try {
			return json.getInt(name);
		}
		catch (JSONException ex) {
			return 0;
		}
	}
	
	/**
	 * Returns null instead of throwing when the key is missing, which makes aname optional.
	 */
	private static String optString(final JSONObject json, final String name) {
		try {
			return json.getString(name);
		}
		catch (JSONException ex) {
			return null;
		}
	}
	
	/**
	 * The keys lid, lname, dif, nun, rtg, pst and rev are required, and a missing one throws
	 * JSONException out of the constructor. The pack counts as published only when pst is exactly
	 * 1. fileName, authorId and designerTimes stay null, and tutorial stays false.
	 */
	public LevelPack(final JSONObject json) throws JSONException {
		difficulty = -1;
		myrating = -1;
		mydifficulty = -1;
		currentLevel=0;
		numFinished=0;
		tutorial=false;
		preloaded=false;
		published=false;
		ownlevel=false;
		levelId = json.getString("lid");
		levelName = json.getString("lname");
		difficulty = json.getInt("dif");
		nbrLevels = json.getInt("nun");
		rating = json.getDouble("rtg");
		published = json.getInt("pst")==1;
		revision = json.getInt("rev");
		theme = optInt(json, "thm");
		authorName = optString(json, "aname");
		requiredVersion = optInt(json, "rqv");
	}
	
	public LevelPack(final String fileName, final String levelId, final String lname, final String aid, final String aname, final int difficulty, final int nbrLevels, final String[] designerTimes, final boolean preloaded) {
		this.difficulty = -1;
		myrating = -1;
		mydifficulty = -1;
		currentLevel=0;
		numFinished=0;
		tutorial=false;
		this.preloaded=false;
		published=false;
		ownlevel=false;
		this.fileName = fileName;
		this.levelId = levelId;
		this.levelName = lname;
		this.authorId = aid;
		this.authorName = aname;
		this.difficulty = difficulty;
		this.nbrLevels = nbrLevels;
		this.designerTimes = designerTimes;
		this.preloaded = preloaded;
		// An id beginning with ZTUT marks a tutorial pack. A null levelId throws
		// NullPointerException here.
		tutorial = levelId.startsWith("ZTUT");
		}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. The four booleans arrive as one
	 * array indexed tutorial, preloaded, published, ownlevel.
	 */
	public LevelPack(final Parcel parcel) {
		difficulty = -1;
		myrating = -1;
		mydifficulty = -1;
		currentLevel=0;
		numFinished=0;
		tutorial=false;
		preloaded=false;
		published=false;
		ownlevel=false;
		fileName = parcel.readString();
		levelId = parcel.readString();
		levelName = parcel.readString();
		authorId = parcel.readString();
		authorName = parcel.readString();
		designerTimes = parcel.createStringArray();
		difficulty = parcel.readInt();
		nbrLevels = parcel.readInt();
		rating = parcel.readDouble();
		myrating = parcel.readInt();
		mydifficulty = parcel.readInt();
		revision = parcel.readInt();
		theme = parcel.readInt();
		currentLevel = parcel.readInt();
		numFinished = parcel.readInt();
		requiredVersion = parcel.readInt();
		final boolean[] flags = parcel.createBooleanArray();
		tutorial = flags[0];
		preloaded = flags[1];
		published = flags[2];
		ownlevel = flags[3];
	}
	
	/**
	 * Each designerTimes entry is a decimal string for one level. A null array or an out-of-range
	 * index throws, and a non-numeric entry throws NumberFormatException.
	 */
	public final int getDesignerTime(final int lvlIdx) {
		final String str = designerTimes[lvlIdx];
		return Integer.parseInt(str);
	}
	
	/**
	 * Replaces the in-memory progress with the values stored under levelId.
	 */
	public final void loadProgress() {
		currentLevel = LevelsDB.getInstance().getCurrentLevel(levelId);
		numFinished = LevelsDB.getInstance().getNbrLevelsFinished(levelId);
	}

	public final void setRating(final double newRating) {
		rating = newRating;
	}
	
	/**
	 * Takes the catalogue fields and progress from lp, but keeps this pack's id, file name, author
	 * id, designer times, flags and the player's own ratings and play count. It then saves the
	 * merged pack.
	 */
	public final void copyFrom(final LevelPack lp) {
		levelName = lp.levelName;
		authorName = lp.authorName;
		revision = lp.revision;
		nbrLevels = lp.nbrLevels;
		rating = lp.rating;
		difficulty = lp.difficulty;
		theme = lp.theme;
		requiredVersion = lp.requiredVersion;
		currentLevel = lp.currentLevel;
		numFinished = lp.numFinished;
		LevelsDB.getInstance().saveLevelPack(this);
	}
	
	public final void setOwnLevel(final boolean own) {
		ownlevel = own;
	}
	
	public final void setDesignerTimes(final String[] times) {
		designerTimes = times;
	}
	
	/**
	 * Loads the player's own rating and difficulty votes and the play count stored for this id.
	 */
	public final void loadRatings() {
		myrating = LevelsDB.getInstance().getLevelsInt(levelId, "myrating");
		mydifficulty = LevelsDB.getInstance().getLevelsInt(levelId, "mydifficulty");
		playcount = LevelsDB.getInstance().getLevelsInt(levelId, "playcount");
	}
	
	public final void setTheme(final int theme) {
		this.theme = theme;
	}
	
	/**
	 * Clears the stored count first, then mirrors it in memory.
	 */
	public final void resetPlayCount() {
		LevelsDB.getInstance().resetPlayCount(levelId);
		playcount = 0;
	}
	
	public final void setRevision(final int rev) {
		revision = rev;
	}

	public final String getLevelId() {
		return levelId;
	}
	
	public final void setCurrentLevel(final int level) {
		currentLevel = level;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final String getLevelName() {
		return levelName;
	}
	
	public final void setNumFinished(final int num) {
		numFinished = num;
	}

	public final String getAuthorId() { return authorId; }
	
	public final void setMyRating(final int rating) {
		myrating = rating;
	}
	
	public final String getAuthorName() {
		return authorName;
	}
	
	public final void setMyDifficulty(final int difficulty) {
		mydifficulty = difficulty;
	}
	
	public final int getDifficulty() {
		return difficulty;
	}
	
	public final int getNbrLevels() {
		return nbrLevels;
	}
	
	public final String[] getDesignerTimes() {
		return designerTimes;
	}
	
	public final boolean isTutorial() {
		return tutorial;
	}
	
	public final boolean isPreloaded() {
		return preloaded;
	}
	
	public final double getRating() {
		return rating;
	}
	
	/**
	 * False only for the player's own unpublished pack. For example, own=true with published=false
	 * gives false, and any pack that is not the player's own gives true.
	 */
	public final boolean isAvailable() {
		return (published || !ownlevel);
	}
	
	public final void markPublished() {
		published = true;
	}
	
	public final boolean isOwnLevel() {
		return ownlevel;
	}
	
	public final int getTheme() {
		return theme;
	}
	
	public final int getRevision() {
		return revision;
	}
	
	public final int getCurrentLevel() {
		return currentLevel;
	}
	
	public final int getNumFinished() {
		return numFinished;
	}
	
	public final int getMyRating() {
		return myrating;
	}
	
	public final int getMyDifficulty() {
		return mydifficulty;
	}
	
	public final int getPlaycount() {
		return playcount;
	}
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(fileName);
		dest.writeString(levelId);
		dest.writeString(levelName);
		dest.writeString(authorId);
		dest.writeString(authorName);
		dest.writeStringArray(designerTimes);
		dest.writeInt(difficulty);
		dest.writeInt(nbrLevels);
		dest.writeDouble(rating);
		dest.writeInt(myrating);
		dest.writeInt(mydifficulty);
		dest.writeInt(revision);
		dest.writeInt(theme);
		dest.writeInt(currentLevel);
		dest.writeInt(numFinished);
		dest.writeInt(requiredVersion);
		// This order must match the indices read back in the Parcel constructor.
		final boolean flagArray[] = { tutorial, preloaded, published, ownlevel };
		dest.writeBooleanArray(flagArray);
	}
	
	public final int getRequiredVersion() {
		return requiredVersion;
	}

	/**
	 * Android looks up this static CREATOR field to rebuild LevelPack instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new LevelPackCreator();
}
