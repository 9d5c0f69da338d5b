/*
 * Passes an announce notice to UserItemProcessor in announce mode, but only when the event and
 * node are non-null, a main user exists locally, and the node is a JSON object; otherwise it logs
 * and returns.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

class AnnounceFriendProcessor
    implements Processor {
  private UserItem mainUser;

  @Override
  public void process(Context context, ButtonEvent currentEvent, JsonNode node, Object... additional) {
    Timber.d("process: %s, %s", currentEvent, node);
    if ((currentEvent != null) && (node != null)) {
      // The main user is looked up once and cached on this instance; if none exists, processing
      // stops and the lookup is tried again on the next call.
      if (this.mainUser == null) {
        this.mainUser = UserItemRepository.getMainUserItem(context);
        if (this.mainUser == null) {
          Timber.d("process: no main user");
          return;
        }
      }

      if (node.isObject()) {
        UserItemProcessor userItemProcessor = new UserItemProcessor(UserItemProcessor.ANNOUNCE_USER_PROCESSOR);
        userItemProcessor.process(context, currentEvent, node);
      } else
        Timber.d("process: bad node");
    }
  }
}
