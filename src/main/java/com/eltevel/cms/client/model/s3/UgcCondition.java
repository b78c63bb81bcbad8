/*
 * Holds the filters for a UGC search as a mutable bean on top of QueryCondition, with one plain
 * getter and setter per field and no checks or conversions. Range bounds come in From/To string
 * pairs, multi-valued filters are string arrays, and tags is a single string, so each of these
 * stays null until set. recommendItem is the only primitive and always has a value, 0 by default.
 * The setters keep array references as given, so later edits to the caller's array show through
 * here.
 */
package com.eltevel.cms.client.model.s3;

/**
 * 搜索UGC条件bean
 */
public class UgcCondition extends QueryCondition {
	private String addPubTime;
	/**
	 * From/To bounds are independent strings: setting playtimesFrom to "500" with playtimesTo null
	 * gives a condition with only a lower bound filled in. Nothing checks that From is below To or
	 * that the text is numeric.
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
	private String[] definition;
	private String[] categorieIds;
	/**
	 * Another From/To pair beside the more specific count ranges above, following the same rules.
	 */
	private String timesFrom;
	private String timesTo;
	
	/**
	 * Arrays here and below may hold several values each. No getter in this class turns an empty
	 * array into null, unlike UserCondition.getUserTags, so an empty array and null stay distinct
	 * values.
	 */
	private String[] ctype;
	private String allShield;
	private String[] isChecked;
	/**
	 * A primitive int, so it always holds a number, 0 unless set, and an unset field cannot be
	 * told apart from an explicit 0.
	 */
	private int recommendItem;

	/**
	 * A single string rather than an array like the other multi-value filters; no splitting into
	 * separate tags is done here.
	 */
	private String tags;

	private String[] quality;
	private String[] category;

	/**
	 * Explicit no-argument constructor that leaves every field at its default.
	 */
	public UgcCondition() {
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

	public String[] getCategorieIds() {
		return categorieIds;
	}

	public void setCategorieIds(String[] categorieIds) {
		this.categorieIds = categorieIds;
	}

	public String getTimesFrom() {
		return timesFrom;
	}

	public void setTimesFrom(String timesFrom) {
		this.timesFrom = timesFrom;
	}

	public String getTimesTo() {
		return timesTo;
	}

	public void setTimesTo(String timesTo) {
		this.timesTo = timesTo;
	}


	public String[] getCtype() {
		return ctype;
	}

	public void setCtype(String[] ctype) {
		this.ctype = ctype;
	}

	public String getAllShield() {
		return allShield;
	}

	public void setAllShield(String allShield) {
		this.allShield = allShield;
	}

	public String[] getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String[] isChecked) {
		this.isChecked = isChecked;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getRecommendItem() {
		return recommendItem;
	}

	public void setRecommendItem(int recommendItem) {
		this.recommendItem = recommendItem;
	}

	public String[] getQuality() {
		return quality;
	}

	public void setQuality(String[] quality) {
		this.quality = quality;
	}

	public String[] getCategory() {
		return category;
	}

	public void setCategory(String[] category) {
		this.category = category;
	}




}
