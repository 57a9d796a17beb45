/*
 * Makes a renamed copy of a loaded tournament and stores it as a new record. Any leading localized
 * copy prefixes are stripped from the name first. The name is then changed until the list adapter
 * no longer contains the copy: a trailing number or number range is incremented, and otherwise the
 * localized numbered-copy name is tried with index 1, 2, 3 and so on. The copy and its new
 * database id are left on the shared TournamentItemListener, where RestoreItemCallback reads them.
 */
package com.zallalio.vbtm.fragments;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.Notifier;
import com.zallalio.vbtm.database.TournamentDao;
import com.zallalio.vbtm.model.Tournament;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DuplicateTournamentCallback implements Notifier {
	
	final TournamentItemListener item;
	
	DuplicateTournamentCallback(TournamentItemListener item) {
		this.item = item;
	}
	
	@Override
	public void publish(Object... values) {
		
		if (values==null || values.length<=0) {
			return;
		}
		
		Tournament tournament = (Tournament) values[0];
		if (tournament==null) {
			return;
		}
		
		// The copy lives on the item listener as shared state, and the original tournament keeps
		// its name.
		item.copyTournament = tournament.copy();
		String baseName = tournament.getName();
		// copy_num_of is filled with a digits pattern and an empty name, so the regex matches one
		// or more repeated prefixes, and the rest of the name is taken from group 2.
		String copyNameRegex = "^("
				+ item.fragment.activity.getString(R.string.copy_num_of,
						"[0-9]+", "") + ")+(.+)$";
		Matcher m = Pattern.compile(copyNameRegex).matcher(baseName);
		if (m.matches()) {
			baseName = m.group(2);
			item.copyTournament.setName(baseName);
		}
		// Range example: "Cup 3-4" becomes "Cup 4-5". Both numbers advance by one and the
		// separator kept in group 3 is reused.
		Pattern rangeRegex = Pattern.compile("^(.*?)([0-9]+)([^0-9])([0-9]+)$");
		// Single-number example: "Cup 7" becomes "Cup 8". The lazy group 1 leaves every trailing
		// digit to group 2.
		Pattern matchRegex = Pattern.compile("^(.*?)([0-9]+)$");
		// First try to increment trailing numbers, then fall back to numbered copy names
		boolean useCopyName = false;
		// This starts at 0, so the first numbered copy name uses 1, unless an earlier numeric step
		// left a larger value here.
		long nameIndex = 0;
		// Each pass changes the name once and checks the adapter again. The loop ends only when
		// the name is unused.
		while (item.fragment.adapter.contains(item.copyTournament)) {
			if (useCopyName) {
				nameIndex++;
				item.copyTournament.setName(item.fragment.activity
						.getString(R.string.copy_num_of, nameIndex,
								baseName));
			} else {
				m = rangeRegex.matcher(item.copyTournament.getName());
				if (m.matches()) {
					try {
						// Long.parseLong throws for a digit run too long for a long, and the loop
						// then switches to numbered copy names.
						nameIndex = 1 + Long.parseLong(m.group(2));
						long maxIndex = 1 + Long.parseLong(m.group(4));
						item.copyTournament.setName(m.replaceAll("$1"
								+ nameIndex + "$3" + maxIndex));
					} catch (Exception e) {
						useCopyName = true;
					}
				} else {
					m = matchRegex.matcher(item.copyTournament
							.getName());
					if (m.matches()) {
						try {
							nameIndex = 1 + Long.parseLong(m.group(2));
							item.copyTournament.setName(m
									.replaceAll("$1" + nameIndex));
						} catch (Exception e) {
							useCopyName = true;
						}
					} else {
						useCopyName = true;
					}
				}
			}
		}
		
		// Serialization happens after the final name is chosen, so the stored bytes carry that
		// name.
		byte[] serializedTournament = item.copyTournament.toBytes();
		
		// RestoreItemCallback reads copyId and treats -1 as no copy to show.
		item.copyId = TournamentDao.insertTournament(
                item.copyTournament.getName(),
                item.fragment.activity.isChallenge(),
                item.copyTournament.getIcon(),
                serializedTournament);
	}
}
