/*
 * Carries the answer to a category query as one object, with one field for each kind of answer,
 * from single nodes and playlists to lists, a raw JSONObject and plain id lists. Fields that were
 * never set stay null, so a caller reads only the getter that matches its query.
 */
package com.eltevel.cms.client.category;

import com.eltevel.cms.client.model.Category;
import com.eltevel.cms.client.model.CategoryItem;
import com.eltevel.cms.client.model.CategoryPlaylist;
import com.eltevel.cms.client.model.NavigateCategory;
import com.eltevel.cms.client.model.RecommendTag;
import com.eltevel.utils.lang.BaseObject;

import java.util.List;

import org.json.simple.JSONObject;

/**
 * <p>
 * 分类返回结果集
 * </p>
 * 
 * 
 */
public class CategoryResult extends BaseObject<CategoryResult> {

	/**
	 * Java serialization compares this value with the class; changing it makes instances
	 * serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1316826904622742744L;
	private NavigateCategory navigateCategory;
	private List<Category> categoryList;
	/**
	 * Kept as a json-simple JSONObject rather than a model type, so callers read its keys
	 * directly.
	 */
	private JSONObject categoryJo;
	private CategoryItem categoryItem;
	private CategoryPlaylist categoryPlaylist;
	private Category category;
	private String categorySiteUrl;
	private List<RecommendTag> recommendTagList;
	private List<Integer> itemIdList;

	public JSONObject getCategoryJo() {
		return categoryJo;
	}

	/**
	 * Stores the caller's object itself, not a copy, so later changes to it show through
	 * getCategoryJo.
	 */
	public void setCategoryJo(JSONObject categoryJo) {
		this.categoryJo = categoryJo;
	}

	public NavigateCategory getNavigateCategory() {
		return navigateCategory;
	}

	public void setNavigateCategory(NavigateCategory navigateCategory) {
		this.navigateCategory = navigateCategory;
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public CategoryItem getCategoryItem() {
		return categoryItem;
	}

	public void setCategoryItem(CategoryItem categoryItem) {
		this.categoryItem = categoryItem;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public String getCategorySiteUrl() {
		return categorySiteUrl;
	}

	public void setCategorySiteUrl(String categorySiteUrl) {
		this.categorySiteUrl = categorySiteUrl;
	}

	public List<RecommendTag> getRecommendTagList() {
		return recommendTagList;
	}

	public void setRecommendTagList(List<RecommendTag> recommendTagList) {
		this.recommendTagList = recommendTagList;
	}

	public CategoryPlaylist getCategoryPlaylist() {
		return categoryPlaylist;
	}

	public void setCategoryPlaylist(CategoryPlaylist categoryPlaylist) {
		this.categoryPlaylist = categoryPlaylist;
	}

	public List<Integer> getItemIdList() {
		return itemIdList;
	}

	/**
	 * The list reference is kept as given; edits the caller makes afterwards are visible to every
	 * reader of this result.
	 */
	public void setItemIdList(List<Integer> itemIdList) {
		this.itemIdList = itemIdList;
	}

}
