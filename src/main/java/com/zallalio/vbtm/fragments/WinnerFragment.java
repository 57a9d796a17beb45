/*
 * Shows the tournament winner. newInstance stores the winning participant in the arguments, and
 * onCreate reads it back. onCreateView looks up the views, and loadContent binds the title,
 * tournament icon, winner picture and text, then wires the back and finish buttons to a
 * WinnerClickListener.
 */
package com.zallalio.vbtm.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalio.vbtm.R;
import com.zallalio.vbtm.model.Participant;

public class WinnerFragment extends BaseFragment {

    /**
     * Set only from the arguments in onCreate; bindWinner uses it without a null check.
     */
    private Participant participant;
    private ImageView titleImage;
    private TextView titleLabel;
    private ImageView winnerImage;
    private TextView winnerLabel;
    private Button backButton;
    private Button finishButton;
    private ImageView tournamentIcon;

    public static WinnerFragment newInstance(Participant winner) {
        WinnerFragment fragment = new WinnerFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putSerializable("participant", winner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, participant stays null.
        if (getArguments() != null) {
            participant = (Participant) getArguments().getSerializable("participant");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An existing view from the base fragment is reused; the layout is inflated only when it
        // returns null.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (v == null) {
            v = inflater.inflate(R.layout.fragment_winner, container, false);
        }

        titleImage = (ImageView) v.findViewById(R.id.ivTitle);
        titleLabel = (TextView) v.findViewById(R.id.lblTitle);
        tournamentIcon = (ImageView) v.findViewById(R.id.ivTournamentIcon);
        winnerImage = (ImageView) v.findViewById(R.id.ivWinner);
        winnerLabel = (TextView) v.findViewById(R.id.lblWinner);
        backButton = (Button) v.findViewById(R.id.btBack);
        finishButton = (Button) v.findViewById(R.id.btFinish);

        return v;
    }

    @Override
    public void loadContent() {
        refreshActivity();
        bindWinner();
    }

    // ========================
    // Show the winner of the tournament
    // ========================
    public void bindWinner() {

        // With no tournament on the activity, nothing is shown and the buttons get no listeners.
        if (activity.getTournament() != null) {
            titleLabel.setText(activity.getTournament().getName());
            finishButton.setVisibility(View.VISIBLE);

            // One bitmap fills both the title image and the large tournament icon.
            Bitmap icon = activity.getTournament().getIconBitmapOrDefault(0, 0);

            titleImage.setImageBitmap(icon);
            tournamentIcon.setImageBitmap(icon);
            // Sized from the view's current width and height, which are 0 until the view has been
            // laid out.
            winnerImage.setImageBitmap(participant.loadIconBitmap(winnerImage.getWidth(), winnerImage.getHeight()));
            // The formatted text takes the winner's name first and the tournament name second.
            winnerLabel.setText(activity.getString(R.string.tournament_winner, participant.getName(), activity.getTournament().getName()));

            WinnerClickListener clickListener = new WinnerClickListener(this);

            backButton.setOnClickListener(clickListener);
            finishButton.setOnClickListener(clickListener);
        }
    }

}
