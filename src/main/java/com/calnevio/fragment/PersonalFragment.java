/*
 * The "me" tab shows the current learner's name and group and handles taps on its five rows.
 * onResume refreshes both labels from MyApplication.myUser each time the tab comes back, so a
 * login or logout made elsewhere shows on return. onClick sends any tap to LoginActivity while no
 * user is set. Otherwise the class row asks the hosting MainActivity to show its class fragment,
 * and each other row opens its own screen.
 */
package com.calnevio.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnevio.R;
import com.calnevio.activity.LoginActivity;
import com.calnevio.activity.MainActivity;
import com.calnevio.activity.MoreSetActivity;
import com.calnevio.activity.MyScoreActivity;
import com.calnevio.activity.SetPwdAcitivity;
import com.calnevio.activity.SpecialTrainActivity;
import com.calnevio.application.MyApplication;

/**
 * 我的
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls, so the layout is inflated only the first time for this
     * fragment instance and reused afterwards.
     */
    private View view;
    private TextView username, unit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Inflated with a null root, so the container's layout parameters are not applied to
            // the root view.
            view = inflater.inflate(R.layout.fragment_personal, null);
        }
        ((TextView) view.findViewById(R.id.titie)).setText("我的");
        username = (TextView) view.findViewById(R.id.personal_name);
        unit = (TextView) view.findViewById(R.id.personal_unit);
        // All five rows share this fragment as their listener; onClick tells them apart by view
        // id.
        view.findViewById(R.id.personal_score).setOnClickListener(this);
        view.findViewById(R.id.personal_class).setOnClickListener(this);
        view.findViewById(R.id.personal_special).setOnClickListener(this);
        view.findViewById(R.id.personal_pwd).setOnClickListener(this);
        view.findViewById(R.id.personal_more).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null myUser means no one is logged in, and the labels are reset so a logout is
        // reflected.
        if (MyApplication.myUser != null) {
            username.setText("学员:" + MyApplication.myUser.getUsername());
            unit.setText(MyApplication.myUser.getUsergroup());
        } else {
            username.setText("学员:未登录");
            unit.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // The login check runs before the switch, so every row, the class row included, needs a
        // logged-in user.
        if (MyApplication.myUser == null) {
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            // Called right after startActivity, so this slide-up animation replaces the default
            // transition into the login screen.
            getActivity().overridePendingTransition(R.anim.push_up_in_login, R.anim.push_up_out_login);
            return;
        }
        switch (v.getId()) {
            case R.id.personal_score:
                startActivity(new Intent(getActivity(), MyScoreActivity.class));
                break;
            case R.id.personal_class:
                // The host must be MainActivity here, because the class row switches fragments
                // inside it instead of opening a new screen.
                MainActivity main = (MainActivity) getActivity();
                main.addShowHideFragment(main.GetClassFragment());
                break;
            case R.id.personal_special:
                startActivity(new Intent(getActivity(), SpecialTrainActivity.class));
                break;
            case R.id.personal_pwd:
                startActivity(new Intent(getActivity(), SetPwdAcitivity.class));
                break;
            case R.id.personal_more:
                startActivity(new Intent(getActivity(), MoreSetActivity.class));
                break;
        }
    }
}
