/*
 * Holds the ice hockey tie-breaking setup: a fixed pool of three rule indexes, a group list and a
 * preliminaries list of chosen indexes, and one static rule index. Only rule names come from a
 * string-array resource; descriptions and labels are null. copy and clone give an instance with
 * new list copies.
 */
package com.zallalio.vbtm.beans.impl;

import android.content.Context;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.model.TournamentType;

import java.util.ArrayList;

public class IceHockeyTieBreaking implements ITieBreaking {

	private static final long serialVersionUID = 1L;

	private static final int[] ruleIndexes = new int[]{ 0, 1, 2 };
	private static final int[] noRules = new int[]{ };

	private int choosedStaticRule;
	private ArrayList<Integer> choosedGroupRules = new ArrayList<>();
	private ArrayList<Integer> choosedPreliminariesRules = new ArrayList<>();

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public int[] getAllRules() {
		// Returns the shared static array, so writes into it reach every instance.
		return ruleIndexes;
	}

	@Override
	public ArrayList<Integer> getChosenRules() {
		return choosedGroupRules;
	}

	@Override
	public ArrayList<Integer> getSelectedRules() {
		return choosedPreliminariesRules;
	}

	@Override
	public int getRuleCount() {
		return choosedStaticRule;
	}

	@Override
	public void addRule(int rule) {
		choosedStaticRule = rule;
	}

	@Override
	public String[] getRuleNames(Context ctx) {
		return ctx.getResources().getStringArray(R.array.tie_breaking_group_ice_hockey);
	}

	@Override
	public String[] getRuleDescriptions(Context ctx) {
		return null;
	}

	@Override
	public String[] getRuleLabels(Context ctx) {
		return null;
	}

	@Override
	public TournamentType getTournamentType() {
		return TournamentType.ICE_HOCKEY;
	}

	@Override
	public ITieBreaking copy() {
		IceHockeyTieBreaking obj = new IceHockeyTieBreaking();
		// Copied lists are new ArrayLists, so edits to the copy leave this instance's lists
		// unchanged.
		if(choosedGroupRules != null) obj.choosedGroupRules = new ArrayList<>(choosedGroupRules);
		if(choosedPreliminariesRules != null) obj.choosedPreliminariesRules = new ArrayList<>(choosedPreliminariesRules);
		obj.choosedStaticRule = choosedStaticRule;
		return obj;
	}
}
