/*
 * Shows a card type icon on two stacked image views and flips between the card's front and back.
 * setCardType replaces the front image. setCardFace runs a two-part scale animation: the visible
 * face shrinks horizontally to zero, then a listener swaps the two faces' alphas and grows the
 * other face back to full width. The layout is inflated and bound only outside edit mode, so in
 * the layout editor the image fields stay null.
 */
package com.jaldatro.veon.sdk.finance.cardentry.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.finance.cardentry.R;
import com.jaldatro.veon.sdk.finance.cardentry.R2;
import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class CardIconView extends FrameLayout {

    /**
     * Stays UNKNOWN_CARD until setCardType is called.
     */
    private CardType mCardType = CardType.UNKNOWN_CARD;
    @BindView(R2.id.frontFaceImageView)
    ImageView mFrontFaceImageView;
    @BindView(R2.id.backFaceImageView)
    ImageView mBackFaceImageView;

    private static final String SCALE_X = "scaleX";
    private static final String ALPHA = "alpha";
    /**
     * Each half of a flip takes 125 ms, so a full flip lasts about 250 ms.
     */
    private static final Long HALF_FLIP_DURATION = 125L;

    public CardIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            buildLayout();
        }
    }

    /**
     * startingImageView is the face being hidden. The second animator is only created here and is
     * started by the listener when the first ends, so the two halves run one after the other
     * rather than together.
     */
    private static void doFlipAnimation(ImageView startingImageView, ImageView endingImageView) {
        ObjectAnimator rotateBackFaceAnimator = ObjectAnimator.ofFloat(startingImageView, SCALE_X, 1, 0);
        rotateBackFaceAnimator.setDuration(HALF_FLIP_DURATION);
        ObjectAnimator rotateFrontFaceAnimator = ObjectAnimator.ofFloat(endingImageView, SCALE_X, 0, 1);
        rotateFrontFaceAnimator.setDuration(HALF_FLIP_DURATION);
        rotateBackFaceAnimator.addListener(new FlipFaceAnimatorAdapter(startingImageView, endingImageView, rotateFrontFaceAnimator));
        rotateBackFaceAnimator.start();
    }

    /**
     * A zero duration makes the alpha jump to the target without a visible fade.
     */
    static void alphaOut(View v) {
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(v, ALPHA, 0f).setDuration(0L);
        alphaOut.start();
    }

    static void alphaIn(View v) {
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(v, ALPHA, 1f).setDuration(0L);
        alphaIn.start();
    }

    /**
     * The layout is merged into this FrameLayout, and ButterKnife.bind must come after it so the
     * image fields are found among the inflated children.
     */
    private void buildLayout() {
        inflate(getContext(), R.layout.card_entry_merge_layout_card_icon, this);
        ButterKnife.bind(this);
    }

    /**
     * Sets which side of the card should be displayed.
     *
     * @param cardFace Should not be null. Card side to display.
     * @see CardFace
     */
    public void setCardFace(@NotNull CardFace cardFace) {
        Preconditions.checkNotNull(cardFace, "Null CardFace");

        // BACK flips from the front image to the back image; FRONT flips the other way.
        if (cardFace == CardFace.BACK) {
            doFlipAnimation(mFrontFaceImageView, mBackFaceImageView);
        } else {
            doFlipAnimation(mBackFaceImageView, mFrontFaceImageView);
        }
    }

    /**
     * Inside the listener, mBackFaceImageView holds the face being hidden and mFrontFaceImageView
     * the face being shown, whichever physical view each is. Weak references let the views be
     * collected if the animation outlives them, in which case the second half is skipped.
     */
    private static class FlipFaceAnimatorAdapter extends AnimatorListenerAdapter {
        private final WeakReference<ImageView> mBackFaceImageView;
        private final WeakReference<ImageView> mFrontFaceImageView;
        private final ObjectAnimator mRotateFrontFaceAnimator;

        FlipFaceAnimatorAdapter(ImageView backFaceImageView, ImageView frontFaceImageView, ObjectAnimator rotateFrontFaceAnimator) {
            mBackFaceImageView = new WeakReference<>(backFaceImageView);
            mFrontFaceImageView = new WeakReference<>(frontFaceImageView);
            mRotateFrontFaceAnimator = rotateFrontFaceAnimator;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            ImageView imageViewBackFace = mBackFaceImageView.get();
            ImageView imageViewFrontFace = mFrontFaceImageView.get();
            ObjectAnimator rotateAnimator = mRotateFrontFaceAnimator;
            // Only when both views are still reachable are the alphas swapped and the second half
            // started; the hidden face, now at scale 0, is made transparent, and the shown face
            // becomes opaque and grows from scale 0 to 1.
            if (imageViewBackFace != null && imageViewFrontFace != null && rotateAnimator != null) {
                alphaOut(imageViewBackFace);
                alphaIn(imageViewFrontFace);

                rotateAnimator.start();
            }
        }
    }

    /**
     * Returns current card type being displayed.
     *
     * @return Last value set by {@link CardIconView#setCardType(CardType)} or default CardType.
     * @see CardIconView#setCardType(CardType)
     */
    public CardType getCardType() {
        return mCardType;
    }

    /**
     * Sets icon for given <code>cardType</code>. If CardType should has different drawable for back
     * side, prepare it yourself and start flipping card to this side via
     * {@link CardIconView#setCardFace(CardFace)}}.
     *
     * @param cardType Should not be null.
     * @see CardIconView#setCardFace(CardFace)}
     */
    public void setCardType(@NonNull CardType cardType) {
        // Only the front image changes; the back image keeps whatever it had.
        Preconditions.checkNotNull(cardType, "Null CardType Passed");

            mCardType = cardType;
            mFrontFaceImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), cardType.getIconRes()));
    }
}
