/*
 * Exports the current stage's groups in the background to one self-contained HTML file.
 * onPreExecute shows loading and prepares exported.html in the export directory. doInBackground
 * fills the template-groups.html asset: it inlines the jQuery asset, embeds icons as base64, then
 * writes each group's standings followed by each group's rounds and matches. onPostExecute opens a
 * PreviewDialog on success or shows an error toast. The close, dismiss and share listeners share
 * the file and host with this task; they hide the loading indicator, and on cancel the file is
 * deleted.
 */
package com.zallalio.vbtm.fragments;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zallalio.utils.BitmapUtils;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.StorageUtils;
import com.zallalio.utils.ToastUtils;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.beans.BeanFactory;
import com.zallalio.vbtm.dialog.PreviewDialog;
import com.zallalio.vbtm.model.Group;
import com.zallalio.vbtm.model.Match;
import com.zallalio.vbtm.model.Result;
import com.zallalio.vbtm.model.Round;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Helper async task to generate HTML standings and matches
 */
class ExportGroupsHtmlTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Its activity supplies the tournament, stage, resources and loading indicator; the preview
     * listeners reach it through this field.
     */
    final GroupsFragment host;
    /**
     * Set in onPreExecute; read by the preview dialog and by the close and share listeners.
     */
    File exportFile;

    ExportGroupsHtmlTask(GroupsFragment host) {
        this.host = host;
    }

    @Override
    protected void onPreExecute() {
        host.activity.showLoading(true);
        host.activity.trackScreen("/Export/Groups/" + host.activity.getTournament().getName());
        exportFile = new File(StorageUtils.getExportDirectory(host.activity), "exported.html");
        // Creating the whole path as directories makes sure the parent exists; the delete then
        // removes the leaf, so FileWriter can create it as a file.
        exportFile.mkdirs();
        exportFile.delete();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        InputStream templateInputStream = null;
        InputStream scriptInputStream = null;
        BufferedWriter fileWriter = null;
        try {
            try {
                templateInputStream = host.activity.getResources().getAssets().open("template-groups.html");
                scriptInputStream = host.activity.getResources().getAssets().open("jquery.min.js");
                String template = CommonUtils.readStream(templateInputStream);
                String script = CommonUtils.readStream(scriptInputStream);
                // A null template yields null rather than false; showResult treats both as
                // failure.
                if (template == null) {
                    return null;
                } else {
                    // A 32 KB buffer collects the many small appends below before they reach the
                    // file.
                    fileWriter = new BufferedWriter(new FileWriter(exportFile), 32 * 1024);
                    String strToAppend;
                    String imageBase64 = BitmapUtils.encodeBitmapToBase64(host.activity.getTournament().getIconBitmap(0, 0));
                    // String.replace rejects a null replacement with NullPointerException, so a
                    // missing icon becomes an empty string.
                    if (imageBase64 == null) {
                        imageBase64 = "";
                    }
                    // The template text around the two markers frames the generated sections:
                    // firstHalf is written now with script, icon and HTML-escaped name filled in,
                    // and lastHalf closes the file after all groups.
                    String firstHalf = CommonUtils.substringBetween(template, null, "<!-- start-group-standing -->");
                    String lastHalf = CommonUtils.substringBetween(template, "<!-- start-group-results -->", null);

                    fileWriter.append(firstHalf.
                            replace("<!-- script -->", script).
                            replace("${tournamentIcon}", imageBase64).
                            replace("${tournamentName}", TextUtils.htmlEncode(host.activity.getTournament().getName())));

                    //generate tournament standings
                    String part = BeanFactory.loadStandingTemplate(host.activity.getTournament().getType(), host.activity);
                    // The standing template depends on the tournament type. Each group writes the
                    // section head, an optional group title, a header, one row per result and a
                    // footer.
                    firstHalf = CommonUtils.substringBetween(part, null, "<!-- start-row-group -->");
                    String groupTitle = CommonUtils.substringBetween(part, "<!-- start-row-group -->", "<!-- end-row-group -->");
                    String groupFooter = CommonUtils.substringBetween(part, "<!-- end-row-group -->", "<!-- start-row-standing -->");
                    String standing = CommonUtils.substringBetween(part, "<!-- start-row-standing -->", "<!-- end-row-standing -->");
                    String standingFooter = CommonUtils.substringBetween(part, "<!-- end-row-standing -->", null);

                    int groupsCount = host.activity.getStage().getGroups().size();
                    HashMap<Object, String> participantMap = new HashMap<>();
                    for (int i = 0; i < groupsCount; i++) {
                        Group group = host.activity.getStage().getGroups().get(i);
                        fileWriter.append(firstHalf);

                        // A single group gets no title; with several, columnName(i) labels each
                        // one through R.string.group.
                        if (groupsCount > 1) {
                            strToAppend = groupTitle.replace("${groupName}", host.activity.getString(R.string.group, CommonUtils.columnName(i)));
                            fileWriter.append(strToAppend);
                        }
                        fileWriter.append(groupFooter);
                        int position = 0;
                        for (Result result : group.getResults()) {
                            // This is (result count mod 2) times head-to-head. For example, 5
                            // results with head-to-head 2 give 1*2 = 2, while an even count gives
                            // 0.
                            int qualifyingMembersCount = group.getResults().size() % 2 * group.getStage().getHeadToHead();
                            String className = "";
                            // A row is marked green when wins equal the round count minus that
                            // value and its position is below the number of finalists. For
                            // example, with 6 rounds and a value of 2, the row needs exactly 4
                            // wins and a position under the finalist count.
                            if (result.getStanding().getWins() == group.getRounds().size() - qualifyingMembersCount && position < group.getStage().getNumberOfFinalists()) {
                                className = "green".intern();
                            }

                            //totally unnecessary to execute base64 conversions for each standing,
                            // so use a map in order to do this once per participant
                            String participantImage = participantMap.get(result.getParticipant());
                            if (participantImage == null) {
                                participantImage = BitmapUtils.encodeBitmapToBase64(result.getParticipant().loadIconBitmap(0, 0));
                                if (participantImage == null) {
                                    participantImage = "";
                                }
                                // The map is keyed by participant, so icons are shared by equal
                                // participants and reused in the matches section below.
                                participantMap.put(result.getParticipant(), participantImage.intern());
                            }
                            String pName = result.getParticipant().getName();
                            if (pName == null) {
                                pName = "";
                            }
                            String processedPart = standing.replace("${className}", className.intern())
                                    .replace("${participantIcon}", participantImage)
                                    .replace("${participantName}", TextUtils.htmlEncode(pName));

                            // The standing then formats the partly filled row, and that result is
                            // what gets written.
                            strToAppend = result.getStanding().formatValue(processedPart);
                            fileWriter.append(strToAppend);
                            position++;
                        }
                        fileWriter.append(standingFooter);
                    }

                    //generate tournament matches part
                    part = BeanFactory.loadResultTemplate(host.activity.getTournament().getType(), host.activity);
                    firstHalf = CommonUtils.substringBetween(part, null, "<!-- start-row-round -->");
                    String titleStart = CommonUtils.substringBetween(part, "<!-- start-row-round -->", "<!-- start-row-group -->");
                    String groupName = CommonUtils.substringBetween(part, "<!-- start-row-group -->", "<!-- end-row-group -->");
                    String title = CommonUtils.substringBetween(part, "<!-- end-row-group -->", "<!-- start-row-match -->");
                    String row = CommonUtils.substringBetween(part, "<!-- start-row-match -->", "<!-- end-row-match -->");
                    String titleFooter = CommonUtils.substringBetween(part, "<!-- end-row-match -->", "<!-- end-row-round -->");
                    String matchFooter = CommonUtils.substringBetween(part, "<!-- end-row-round -->", null);

                    for (int i = 0; i < groupsCount; i++) {
                        Group group = host.activity.getStage().getGroups().get(i);
                        fileWriter.append(firstHalf);
                        int index = 0;

                        for (Round round : group.getRounds()) {
                            fileWriter.append(titleStart);
                            // The group name is written once, before the first round of each
                            // group, and only when there are several groups.
                            if (index == 0 && groupsCount > 1) {
                                fileWriter.append(groupName.replace("${groupName}", host.activity.getString(R.string.group, CommonUtils.columnName(i))));
                            }
                            // Round notes, when present, are joined to the name as "name - notes"
                            // before escaping.
                            if (CommonUtils.isEmptyString(round.getNotes())) {
                                fileWriter.append(title.replace("${roundName}", TextUtils.htmlEncode(round.getName())));
                            } else {
                                fileWriter.append(title.replace("${roundName}", TextUtils.htmlEncode(round.getName() + " - " + round.getNotes())));
                            }
                            for (Match match : round.getMatches()) {

                                // Icons come only from the map filled during the standings pass; a
                                // participant with no result row gets an empty icon.
                                String img1 = participantMap.get(match.getHome());
                                String img2 = participantMap.get(match.getAway());
                                if (img1 == null) {
                                    img1 = "";
                                }
                                if (img2 == null) {
                                    img2 = "";
                                }

                                String name1 = match.getHome().getName();
                                String name2 = match.getAway().getName();
                                if (name1 == null) {
                                    name1 = "";
                                }
                                if (name2 == null) {
                                    name2 = "";
                                }

                                // unless both participants are active, only the home column is shown
                                if (!match.getHome().isNormal() || !match.getAway().isNormal()) {
                                    // If only home is active, the row shows home resting. If only
                                    // away is active, the away name and icon move into the home
                                    // column. If neither is active, home keeps its plain name. The
                                    // away column is blanked in all three cases.
                                    if (match.getHome().isNormal()) {
                                        name1 = host.activity.getString(R.string.participant_rests, name1);
                                    } else if (match.getAway().isNormal()) {
                                        name1 = host.activity.getString(R.string.participant_rests, name2);
                                        img1 = img2;
                                    }
                                    name2 = "";
                                    img2 = "";
                                }
                                String toAdd = row.replace("${homeParticipantIcon}", img1)
                                        .replace("${homeParticipantName}", TextUtils.htmlEncode(name1))
                                        .replace("${awayParticipantName}", TextUtils.htmlEncode(name2))
                                        .replace("${awayParticipantIcon}", img2);

                                // The score fills its placeholders using the stage's tie-breaking
                                // and returns the finished row to write.
                                String scores = match.getScore().describe(host.activity, host.activity.getStage().getTieBreaking(), toAdd);
                                fileWriter.append(scores);
                            }
                            fileWriter.append(titleFooter);
                            index++;
                        }
                        fileWriter.append(matchFooter);
                    }
                    fileWriter.append(lastHalf);
                    // Flushing inside the try means a write failure is caught and the method
                    // returns false instead of true.
                    fileWriter.flush();
                    return true;
                }
            } catch (Exception ignored) {
            } catch (Error ignored) {
                // Errors such as OutOfMemoryError are caught too; after a GC request the method
                // falls through to return false.
                System.gc();
            }
            // Reached only after a caught exception or error.
            return false;
        } finally {

            // Each close has its own try, because any of the three may still be null if the
            // failure came before it was opened.
            try {
                templateInputStream.close();
            } catch (Exception ignored) {
            }
            try {
                scriptInputStream.close();
            } catch (Exception ignored) {
            }
            try {
                fileWriter.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    protected void showResult(Boolean result) {
        // A null result (no template) and false both show the error toast.
        if (result != null && result) {
            PreviewDialog dialog = new PreviewDialog(host.activity, exportFile);
            // Loading stays visible while the preview is open; these listeners hide it later.
            dialog.setOnDismissListener(new ExportHtmlDismissListener(this));
            dialog.setCancelListener(new ExportHtmlCloseListener(this));
            dialog.setShareListener(new ExportHtmlShareListener(this));
            dialog.show();
        } else {
            ToastUtils.showToast(host.activity, R.string.export_error);
            host.activity.showLoading(false);
        }
    }
}
