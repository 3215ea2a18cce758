/*
 * Plain data holder for one list entry: a display name, a link and a few optional fields. The two
 * constructors fill different subsets, and every field left unset keeps Java's default of null or
 * 0.
 */
package com.blogspot.selmevio.msaccessguide;

public class ListModal {

	private String stateName, linkUrl, pkg, other;
	private int ads, priority;

	/**
	 * Leaves ads at 0, so ListAdapter draws this item in normal black text.
	 */
	public ListModal(String stateName, String linkUrl, String pkg, int priority, String other) {
		setStateName(stateName);
		setLinkUrl(linkUrl);
		setPkg(pkg);
		setOther(other);
		setPriority(priority);

	}
	/**
	 * Leaves pkg and other null and priority 0; an adsOrNot of 1 makes ListAdapter draw the item
	 * highlighted.
	 */
	public ListModal(String stateName, String linkUrl, int adsOrNot) {
		setStateName(stateName);
		setLinkUrl(linkUrl);
		setAds(adsOrNot);
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String name) {
		this.stateName = name;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String url) {
		this.linkUrl = url;
	}

	public int getAds() {
		return ads;
	}

	public void setAds(int adsOrNot) {
		this.ads = adsOrNot;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}
}
