/*
 * Holds the filter values for an album search as a mutable bean extending QueryCondition, with one
 * plain getter and setter per field and no logic between them. Numeric ranges are kept as From/To
 * string pairs, multi-valued filters as string arrays and flags as single strings, so each of
 * these stays null until set. firstAreaForbidden is the only primitive and so always carries a
 * value, 0 unless set. Callers fill the fields through setters and pass the object on; nothing
 * here validates the text or checks that a From bound lies below its To bound.
 */
package com.eltevel.cms.client.model.s3;

/**
 * 搜索专辑条件bean
 */
public class AlbumCondition extends QueryCondition {
	/**
	 * Kept as a String rather than a date; no format is parsed or checked here.
	 */
	private String addPubTime;
	/**
	 * Each From/To pair below is two independent strings, and either may be set alone:
	 * playtimesFrom "100" with playtimesTo left null fills in only a lower bound.
	 */
	private String playtimesFrom;
	private String playtimesTo;
	private String digTimesFrom;
	private String digTimesTo;
	private String commentCountFrom;
	private String commentCountTo;
	private String lastPlayTimesFrom;
	private String lastPlayTimesTo;
	private String repasteTimesFrom;
	private String repasteTimesTo;
	private String itemScoreFrom;
	private String itemScoreTo;
	/**
	 * Array filters are stored and returned as the same array reference, so editing the caller's
	 * array after the setter also changes this condition.
	 */
	private String[] definition;
	private String[] categorieIds;
	private String[] cartoonType;
	private String[] areaId;
	private String[] payTypes;

	private String copyright;
	private String isSerial;

	public String getPlayUrlFirst() {
		return playUrlFirst;
	}

	public void setPlayUrlFirst(String playUrlFirst) {
		this.playUrlFirst = playUrlFirst;
	}

	/**
	 * Declared after its accessors but an ordinary field like the rest, null until setPlayUrlFirst
	 * is called.
	 */
	private String playUrlFirst;
	/**
	 * A primitive, so it cannot be left unset: a new condition holds 0 here, unlike the String
	 * fields, which start null.
	 */
	private int firstAreaForbidden;


	public String[] getCartoonType() {
		return cartoonType;
	}

	public void setCartoonType(String[] cartoonType) {
		this.cartoonType = cartoonType;
	}

	public String getAddPubTime() {
		return addPubTime;
	}

	public void setAddPubTime(String addPubTime) {
		this.addPubTime = addPubTime;
	}

	public String getPlaytimesFrom() {
		return playtimesFrom;
	}

	public void setPlaytimesFrom(String playtimesFrom) {
		this.playtimesFrom = playtimesFrom;
	}

	public String getPlaytimesTo() {
		return playtimesTo;
	}

	public void setPlaytimesTo(String playtimesTo) {
		this.playtimesTo = playtimesTo;
	}

	public String getDigTimesFrom() {
		return digTimesFrom;
	}

	public void setDigTimesFrom(String digTimesFrom) {
		this.digTimesFrom = digTimesFrom;
	}

	public String getDigTimesTo() {
		return digTimesTo;
	}

	public void setDigTimesTo(String digTimesTo) {
		this.digTimesTo = digTimesTo;
	}

	public String getCommentCountFrom() {
		return commentCountFrom;
	}

	public void setCommentCountFrom(String commentCountFrom) {
		this.commentCountFrom = commentCountFrom;
	}

	public String getCommentCountTo() {
		return commentCountTo;
	}

	public void setCommentCountTo(String commentCountTo) {
		this.commentCountTo = commentCountTo;
	}

	public String getLastPlayTimesFrom() {
		return lastPlayTimesFrom;
	}

	public void setLastPlayTimesFrom(String lastPlayTimesFrom) {
		this.lastPlayTimesFrom = lastPlayTimesFrom;
	}

	public String getLastPlayTimesTo() {
		return lastPlayTimesTo;
	}

	public void setLastPlayTimesTo(String lastPlayTimesTo) {
		this.lastPlayTimesTo = lastPlayTimesTo;
	}

	public String getRepasteTimesFrom() {
		return repasteTimesFrom;
	}

	public void setRepasteTimesFrom(String repasteTimesFrom) {
		this.repasteTimesFrom = repasteTimesFrom;
	}

	public String getRepasteTimesTo() {
		return repasteTimesTo;
	}

	public void setRepasteTimesTo(String repasteTimesTo) {
		this.repasteTimesTo = repasteTimesTo;
	}

	public String getItemScoreFrom() {
		return itemScoreFrom;
	}

	public void setItemScoreFrom(String itemScoreFrom) {
		this.itemScoreFrom = itemScoreFrom;
	}

	public String[] getCategorieIds() {
		return categorieIds;
	}

	public void setCategorieIds(String[] categorieIds) {
		this.categorieIds = categorieIds;
	}

	public String getItemScoreTo() {
		return itemScoreTo;
	}

	public void setItemScoreTo(String itemScoreTo) {
		this.itemScoreTo = itemScoreTo;
	}

	public String[] getDefinition() {
		return definition;
	}

	public void setDefinition(String[] definition) {
		this.definition = definition;
	}

	public String[] getAreaId() {
		return areaId;
	}

	public void setAreaId(String[] areaId) {
		this.areaId = areaId;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getIsSerial() {
		return isSerial;
	}

	public void setIsSerial(String isSerial) {
		this.isSerial = isSerial;
	}

	public int getFirstAreaForbidden() {
		return firstAreaForbidden;
	}

	public void setFirstAreaForbidden(int firstAreaForbidden) {
		this.firstAreaForbidden = firstAreaForbidden;
	}

	public String[] getPayTypes() {
		return payTypes;
	}

	public void setPayTypes(String[] payTypes) {
		this.payTypes = payTypes;
	}
}
