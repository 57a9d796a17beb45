/*
 * Holds a tournament's name, icon, sport type, optional public-tournament link and ordered list of
 * stages, and produces copies and a byte form of it. The constructor seeds one stage, setType
 * pushes a changed type into every stage, and copyWithMode rebuilds the stage list from the
 * source's stages. toBytes serializes a mode-2 copy after nulling its public data. Equality and
 * hashing use only the name.
 */
package com.zallalio.vbtm.model;

import android.graphics.Bitmap;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tournament implements Serializable {
    private static final long serialVersionUID = 1L;

    private Icon icon;
    private String name;
    private PublicTournament publicTournament;
    private TournamentType type;
    /**
     * Never empty after construction, because the constructor adds one stage owned by this
     * tournament.
     */
    private List<Stage> stages = new ArrayList<Stage>();

    /**
     * Creates a new Tournament with a Stage.
     */
    public Tournament() {
        stages.add(new Stage(this));
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PublicTournament getPublicTournament() {
        return publicTournament;
    }

    public void setPublicTournament(PublicTournament publicTournament) {
        this.publicTournament = publicTournament;
    }

    public Bitmap getIconBitmap(int width, int height) {
        return icon != null ? icon.loadBitmap(width, height) : null;
    }

    /**
     * Returns the shared no-logo bitmap whenever there is no icon or the icon fails to load.
     */
    public Bitmap getIconBitmapOrDefault(int width, int height) {
        Bitmap bitmap = getIconBitmap(width, height);

        if (bitmap == null) {
            bitmap = BitmapUtils.getNoLogoBitmap();
        }

        return bitmap;
    }

    /**
     * Returns the live list, so changes by callers change this tournament's stages.
     */
    public List<Stage> getStages() {
        return stages;
    }

    public TournamentType getType() {
        return type;
    }

    public void setType(TournamentType type) {
        // Stages are only re-typed on an actual change, so setting the same type again leaves them
        // untouched.
        if (this.type != type) {
            // Update the type of the stages
            for(Stage stage : stages) {
                stage.applyType(type);
            }
        }

        this.type = type;
    }

    public byte[] toBytes() {
        // Mode 2 is the only mode that also carries the public tournament into the copy, so its
        // data can be nulled here before serializing.
        Tournament tournamentDto = copyWithMode(2);

        // Clear the public tournament's data
        if (tournamentDto.getPublicTournament() != null) {
            tournamentDto.getPublicTournament().setData(null);
        }

        return CommonUtils.objectToBytes(tournamentDto);
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Makes a copy of the tournament.
     *
     * @return A copied tournament.
     */
    public Tournament copy() {
        return copyWithMode(1);
    }

    /**
     * The Icon is shared by reference, while each stage is rebuilt through copyStageShifted with
     * the new tournament as owner. A mode of 1 applies to the first stage only. For three stages
     * in mode 1 the modes passed are 1, 0, 0. The public tournament is copied only in mode 2, so
     * copy() leaves it null.
     */
    public Tournament copyWithMode(int mode) {
        Tournament tournament = new Tournament();
        tournament.icon = icon;
        tournament.name = name;
        tournament.type = type;

        // Drops the default stage the constructor added, so the copy holds exactly as many stages
        // as the source.
        tournament.stages.clear();
        for(int i = 0; i < stages.size(); i++) {
            tournament.stages.add(stages.get(i).copyStageShifted(tournament, mode));

            // After the first stage, mode 1 continues as mode 0
            if (mode == 1) {
                mode = 0;
            }
        }

        if (mode == 2 && publicTournament != null) {
            tournament.publicTournament = publicTournament.copy();
        }

        return tournament;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;

        if (o instanceof Tournament) {
            Tournament other = (Tournament) o;
            equal = CommonUtils.equalsIgnoreCaseTrimmed(this.name, other.name);
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes the trimmed name case-folded per character, so names differing only in case or
        // outer spaces hash alike. For " Ab " the trimmed "Ab" folds to 'a' (97) and 'b' (98),
        // giving 31 * 97 + 98 = 3105. A null name hashes to 0.
        int hash = 0;

        if (name != null) {
            String trimmed = name.trim();
            for (int i = 0; i < trimmed.length(); i++) {
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(trimmed.charAt(i)));
            }
        }

        return hash;
    }

    @Override
    public String toString() {
        // Can return null when no name is set.
        return name;
    }
}
