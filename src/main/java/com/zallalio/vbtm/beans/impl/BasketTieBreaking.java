/*
 * Holds the basketball tie-breaking setup: a fixed pool of two rule indexes, two separately
 * editable lists of chosen indexes and one static rule index. Rule names and labels come from
 * Android string-array resources. copy and clone both give an instance whose lists are new
 * ArrayLists.
 */
package com.zallalio.vbtm.beans.impl;

import android.content.Context;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.model.TournamentType;

import java.util.ArrayList;

public class BasketTieBreaking implements ITieBreaking {

	private static final long serialVersionUID = 1L;

	private static final int[] ruleIndexes = new int[] { 0, 1 };
	private static final int[] noRules = new int[] {  };

	private int choosedStaticRule;
	private ArrayList<Integer> choosedGroupRules = new ArrayList<>();
	private ArrayList<Integer> choosedPreliminariesRules = new ArrayList<>();

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public int[] getAllRules() {
		// Returns the shared static array itself, so a caller writing into it changes it for every
		// instance.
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
		return ctx.getResources().getStringArray(R.array.tie_breaking_group_basket);
	}

	@Override
	public String[] getRuleDescriptions(Context ctx) {
		return null;
	}

	@Override
	public String[] getRuleLabels(Context ctx) {
		return ctx.getResources().getStringArray(R.array.tie_breaking_static_basket);
	}

	@Override
	public TournamentType getTournamentType() {
		return TournamentType.BASKET;
	}

	@Override
	public ITieBreaking copy() {
		BasketTieBreaking obj = new BasketTieBreaking();
		// The null checks keep the new object's own empty lists when a field of this instance is
		// null.
		if(choosedGroupRules != null) obj.choosedGroupRules = new ArrayList<>(choosedGroupRules);
		if(choosedPreliminariesRules != null) obj.choosedPreliminariesRules = new ArrayList<>(choosedPreliminariesRules);
		obj.choosedStaticRule = choosedStaticRule;
		return obj;
	}
}
