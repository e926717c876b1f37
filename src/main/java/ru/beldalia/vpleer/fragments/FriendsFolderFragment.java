/*
 * Tab that loads the signed-in account's friends over Retrofit and shows them with
 * FriendsVkAdapter; a tap opens VkPlayListActivity for that friend. The first load runs once the
 * activity exists, and each pull-down repeats it. The spinner stays on for the length of each
 * request. The views are found in onCreateView, so getList must not run before it.
 */
package ru.beldalia.vpleer.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beldalia.vpleer.App;
import ru.beldalia.vpleer.R;
import ru.beldalia.vpleer.activity.VkPlayListActivity;
import ru.beldalia.vpleer.adapters.FriendsVkAdapter;
import ru.beldalia.vpleer.data.FriendVk;
import ru.beldalia.vpleer.rest.GetFriends;

/**
 * The friends tab; a tap opens that friend's tracks.
 */
public class FriendsFolderFragment extends BaseFragment {

    private TextView textEmpty;
    private SwipeRefreshLayout refreshLayout;
    private FriendsVkAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares the playlist layout, so the same refresh_layout, recycler_view and item_empty ids
        // are found.
        View view = inflater.inflate(R.layout.fragment_app_playlist, container, false);
        textEmpty = view.findViewById(R.id.item_empty);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FriendsVkAdapter(activity, null);
        adapter.setListTrackListener(new FriendsVkAdapter.PlayListTrackListener() {
            @Override
            public void getPlayList(FriendVk friend) {
                VkPlayListActivity.showActivity(activity, friend);
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList();
            }
        });
        // Loads once without waiting for a pull; the listener above covers later reloads.
        getList();
    }

    private void getList() {
        refreshLayout.setRefreshing(true);
        // The token is read from the preferences at call time, so a newer sign-in is used on the
        // next refresh; with no stored token the parameter is empty.
        String url = "https://api.vk.com/method/friends.get?fields=photo_200_orig&access_token="
                + preferences.getString("vk_token", "") + "&v=5.95";
        App.getRetrofitApi().getUserFriends(url).enqueue(new Callback<GetFriends>() {
            // Retrofit delivers these callbacks on the Android main thread, so the views are
            // touched directly.
            @Override
            public void onResponse(Call<GetFriends> call, Response<GetFriends> response) {
                refreshLayout.setRefreshing(false);
                GetFriends friends = response.body();
                // A non-2xx status gives a null body, and an answer without a response member
                // gives a null getResponse; both reach the adapter as null instead of failing
                // here.
                List<FriendVk> list = friends != null && friends.getResponse() != null
                        ? friends.getResponse().getItems() : null;
                adapter.updateDataSet(list);
                textEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<GetFriends> call, Throwable t) {
                // On a network failure only the spinner stops; the previous list and the empty
                // text stay as they were.
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
