/*
 * Holds the table-tennis tie-breaking choices, a single static rule index and two integer lists,
 * and supplies rule names and labels from Android string-array resources. The index stored by
 * addRule is what getRuleCount returns, and TableTennisScore.maxGames reads it to pick 3 games
 * when it is 1 and 5 otherwise.
 */
package com.zallalio.vbtm.beans.impl;

import android.content.Context;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.ITieBreaking;
import com.zallalio.vbtm.model.TournamentType;

import java.util.ArrayList;

public class TableTennisTieBreaking implements ITieBreaking {
	private static final long serialVersionUID = 1L;

	/**
	 * Returned by getAllRules as this same array, so a write by a caller would be seen by every
	 * instance.
	 */
	private static final int[] staticRuleIds = new int[] { 0, 1, 2, 3 };

	private static final int[] emptyRuleIds = new int[] {};

	private int choosedStaticRule;

	private ArrayList<Integer> choosedGroupRules;

	private ArrayList<Integer> choosedPreliminariesRules;

	{
		// Created in an instance initializer so both lists exist before any constructor body runs.
		choosedGroupRules = new ArrayList<Integer>();
		choosedPreliminariesRules = new ArrayList<Integer>();
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public int[] getAllRules() {
		return staticRuleIds;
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
		// Returns the stored rule index, not a count of rules.
		return choosedStaticRule;
	}

	@Override
	public void addRule(final int ruleId) {
		// Replaces the stored index rather than adding to it, so the last call wins.
		choosedStaticRule = ruleId;
	}

	@Override
	public String[] getRuleNames(final Context context) {
		return context.getResources().getStringArray(R.array.tie_breaking_group_table_tennis);
	}

	@Override
	public String[] getRuleDescriptions(final Context context) {
		// Callers receive null here and must handle it.
		return null;
	}

	@Override
	public String[] getRuleLabels(final Context context) {
		return context.getResources().getStringArray(R.array.tie_breaking_static_table_tennis);
	}

	@Override
	public TournamentType getTournamentType() {
		return TournamentType.TABLE_TENNIS;
	}

	@Override
	public ITieBreaking copy() {
		final TableTennisTieBreaking result = new TableTennisTieBreaking();
		if (choosedGroupRules != null) {
			// The lists are copied, so changes to the copy's lists do not reach this instance.
			result.choosedGroupRules = new ArrayList<Integer>(choosedGroupRules);
		}
		if (choosedPreliminariesRules != null) {
			result.choosedPreliminariesRules = new ArrayList<Integer>(choosedPreliminariesRules);
		}
		result.choosedStaticRule = choosedStaticRule;
		return result;
	}
}
