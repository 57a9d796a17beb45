/*
 * Defines a serializable tie-breaking scheme: the full set of rule ids, the rules chosen so far,
 * localized names, labels and descriptions per rule, and a way to add a rule. NONE is a shared
 * scheme with no rules, a rule count of 0 and null text arrays.
 */
package com.zallalio.vbtm.beans;

import android.content.Context;

import com.zallalio.vbtm.model.TournamentType;

import java.io.Serializable;
import java.util.ArrayList;

public interface ITieBreaking extends Serializable {

	public static final ITieBreaking NONE = new ITieBreaking() {

		private static final long serialVersionUID = 1L;
		private final int[] ALL_RULES = new int[] {};
		// This one list backs both getChosenRules and getSelectedRules on the shared NONE
		// instance, so anything added through either getter shows up in both for every caller.
		private final ArrayList<Integer> CHOOSED_RULES = new ArrayList<>();

		@Override
		public Object clone() {
			return copy();
		}

		@Override
		public int[] getAllRules() {
			return ALL_RULES;
		}

		@Override
		public ArrayList<Integer> getChosenRules() {
			return CHOOSED_RULES;
		}

		@Override
		public int getRuleCount() {
			return 0;
		}

		@Override
		public String[] getRuleNames(Context context) {
			return null;
		}

		@Override
		public String[] getRuleDescriptions(Context context) {
			return null;
		}

		// Ignored, so the chosen list only changes if a caller edits the returned list.
		@Override
		public void addRule(int rule) {
		}

		@Override
		public TournamentType getTournamentType() {
			return null;
		}

		@Override
		public ArrayList<Integer> getSelectedRules() {
			return CHOOSED_RULES;
		}

		@Override
		public String[] getRuleLabels(Context context) {
			return null;
		}

		@Override
		public ITieBreaking copy() {
			return this;
		}

	};

	public int[] getAllRules();

	public ArrayList<Integer> getChosenRules();

	public int getRuleCount();

	public String[] getRuleNames(Context context);

	public String[] getRuleDescriptions(Context context);

	public void addRule(int rule);

	public TournamentType getTournamentType();

	public ArrayList<Integer> getSelectedRules();

	public String[] getRuleLabels(Context context);

	public ITieBreaking copy();

}
