/*
 * Carries a code response plus a list of public tournaments. clone, copy and deepCopy all end in
 * deepCopy, so a copy shares no tournament objects with its source.
 */
package com.zallalio.utils.connection.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicTournamentResponse extends CodeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The array of the public tournaments */
    private List<PublicTournament> publicTournaments;

    @Override
    public Object clone() {
    	return deepCopy();
    }
    
	@Override
    public CodeResponse copy() {
    	return deepCopy();
    }
    
    /**
     * Gets the public tournaments
     * @return the publicTournaments
     */
    public List<PublicTournament> getPublicTournaments() {
        return publicTournaments;
    }

	public PublicTournamentResponse deepCopy() {
        // copyAs creates the runtime class and copies the inherited fields, including each
        // sub-response.
        PublicTournamentResponse result = super.copyAs(getClass());
        if (publicTournaments != null) {
            result.publicTournaments = new ArrayList<>();
            // Locking the source list keeps iteration consistent if it is a synchronized list, and
            // the result gets a plain ArrayList holding a copy of each tournament.
            synchronized (publicTournaments) {
                for (PublicTournament publicTournament : publicTournaments) {
                    result.getPublicTournaments().add(publicTournament.copy());
                }
            }
        }
        return result;
	}

}
