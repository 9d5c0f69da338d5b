/*
 * Applies a phone number change to a known user. The payload supplies the user's seq in "from" and
 * the number in "msisdn". processNewMsisdn is static and package-visible, so it can run without a
 * payload. On a real change it saves the user, then detaches or deletes the contact tied to the
 * old number, links a contact for the new number, and lets UserItemProcessor convert any SMS-out
 * conversation.
 */
package com.solrevik.button.websocket.modelprocessors;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.websocket.events.ButtonEvent;
import com.jaldatro.common.timber.Timber;

class MsisdnProcessor implements Processor {

    @Override
    public void process(Context context, ButtonEvent currentEvent, JsonNode node, Object... additional) {
        // Both "from" and "msisdn" must be JSON strings; otherwise it logs and returns without
        // changes.
        if(node == null) {
            Timber.d("MsisdnProcessor null node");
            return;
        }

        JsonNode seqNode = node.path("from");
        if(!seqNode.isTextual()) {
            Timber.d("MsisdnProcessor missed FROM node");
            return;
        }

        JsonNode msisdnNode = node.path("msisdn");
        if(!msisdnNode.isTextual()) {
            Timber.d("MsisdnProcessor missed MSISDN node");
            return;
        }

        String seq = seqNode.asText();
        String msisdn = msisdnNode.asText();

        processNewMsisdn(context, seq, msisdn);
    }

    static void processNewMsisdn(Context context, String seq, String msisdn) {
        UserItem userItem = UserItemRepository.getUserItemForSeq(context, seq);
        if(userItem == null) {
            Timber.d("MsisdnProcessor missed user: %s", seq);
        } else {
            String oldMsisdn = userItem.getPhoneNumber();
            // Unchanged or empty numbers are logged and ignored; msisdn must be non-null here,
            // which process guarantees by taking it from a textual node.
            if(msisdn.equals(oldMsisdn) || TextUtils.isEmpty(msisdn)) {
                Timber.d("MsisdnProcessor: same msisdn for %s, %s", seq, msisdn);
            } else {
                Timber.d("MsisdnProcessor: %s -> %s", userItem, msisdn);
                userItem.setPhoneNumber(msisdn);
                UserItemRepository.update(context, userItem);
                // A user with no previous number has no old contact to handle and goes straight to
                // linking.
                if(oldMsisdn != null) {
                    CombinedContact oldContact = CombinedContactRepository.getCombinedContactForUserId(context, userItem.getId());
                    if(oldContact == null) {
                        Timber.d("MsisdnProcessor missed contact: %s", userItem);
                        // No old contact to detach; a contact for the new number is linked below.
                    } else {
                        long internalId = oldContact.getInternalId();
                        // A contact with a positive internal id is cleaned out of the phonebook
                        // and unlinked from the user, with its user id set to the negated internal
                        // id (42 becomes -42). One with an internal id of zero or less is deleted.
                        if(internalId > 0) {
                            CombinedContactRepository.cleanupButtonContactFromPhonebook(context, oldContact);

                            oldContact.setUserItem(null);
                            oldContact.setUserId(-internalId);
                            oldContact.setPhoneContactButtonRawId(null);
                            oldContact.setUserItemState(null);
                            oldContact.setUserItemActive(null);
                            CombinedContactRepository.updateAsync(context, oldContact);
                        } else {
                            CombinedContactRepository.deleteAsync(context, oldContact);
                        }
                    }
                }
                // Runs after the old contact is detached, so the contact ensured here is the one
                // for the new number.
                CombinedContactRepository.ensureContactWithLinkedUserItem(context, userItem);
                UserItemProcessor.convertSmsOutConversationIfAny(context, null, userItem);
            }
        }
    }
}
