/*
 * Declares the two sides of the channel list screen. The View is what the fragment implements to
 * receive list items, errors and progress changes; the Presenter is what it calls to load pages,
 * toggle subscriptions and check contacts.
 */
package ru.brivarix.feed_sdk.presentation.screens.channels;

import android.content.Context;

import java.util.List;

import ru.brivarix.feed_sdk.presentation.BasePresenter;
import ru.brivarix.feed_sdk.presentation.BaseView;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.BaseChannelListItem;

public class ChannelsListFragmentContract {

    /**
     * Package-private, so only code in this package can implement or refer to it.
     */
    interface View extends BaseView<Presenter> {

        void onLoadDataSuccess(List<BaseChannelListItem> channelListItems);
        void onLoadDataError();
        void toggleSubscribeButtonEnabled(boolean enabled, int position);
        void showProgress();
        void dismissProgress();
        void showNewPageProgress();
        void dismissNewPageProgress();
    }

    public interface Presenter extends BasePresenter<View> {

        void loadData();
        /**
         * adapterPosition identifies the row whose subscribe button the view disables while the
         * request runs.
         */
        void changeSubscription(ChannelViewModel channelViewModel, int adapterPosition);
        void checkUserContactsOnProspectiveInvites(Context context);
        void dispose();
    }
}
