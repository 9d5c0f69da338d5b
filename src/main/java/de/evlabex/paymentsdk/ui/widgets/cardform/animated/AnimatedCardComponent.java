/*
 * Card-shaped view that mirrors card form input on a front and a back face, flips between the
 * faces and passes taps and swipes to a CardPresenter. Every constructor runs initView, which
 * inflates the layout, binds the views, and then wires the click, swipe and text-size listeners,
 * which all read the bound fields. Sizing of the card and its chip waits for the first global
 * layout pass, because widths are zero before measuring. Only the presenter constructor sets a
 * presenter; label clicks and swipes check for null, but animateCard needs one.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.animated;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.ui.HorizontalSwipeListener;
import de.evlabex.paymentsdk.helpers.ui.TextSizeChangedListener;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.ui.presenter.CardPresenter;
import de.evlabex.paymentsdk.ui.widgets.FlipAnimation;

public class AnimatedCardComponent extends RelativeLayout {

    /**
     * cardsOverlay receives all touches on the card; cardsWrapper is the view that gets resized
     * and flipped.
     */
    private View cardsWrapper, cardsOverlay;
    private View cardFront, cardBack, chip;
    /**
     * Backgrounds of the two faces, switched between their two layers by updateBackgroundImage.
     */
    private TransitionDrawable frontBackground, backBackground;
    private FlipAnimation flipAnimation;
    private TextView cardNumberLabel, cardHolderLabel, expDateLabel, securityCodeLabel;
    /**
     * Placeholders get the same text as the labels with spaces replaced by "0", and their reported
     * text sizes are copied onto the labels.
     */
    private FixedLineTextView cardNumberPlaceholder, cardHolderPlaceholder;
    private ImageView cardTypeIcon;
    private CardPresenter presenter;
    /**
     * Texts shown when the matching input is empty.
     */
    private String cardNumberHint, cardHolderHint, expDateHint;

    public AnimatedCardComponent(Context context) {
        super(context);
        initView(null);
    }

    public AnimatedCardComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AnimatedCardComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimatedCardComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Only constructor that sets the presenter; with the others, swipes and label clicks do
     * nothing.
     */
    public AnimatedCardComponent(Context context, CardPresenter presenter) {
        super(context);
        this.presenter = presenter;
        initView(null);
    }

    /**
     * Whenever a placeholder reports a new size, its visible label gets the same size in pixels,
     * so the labels follow the placeholders' sizing.
     */
    private void setupTextSizeListeners() {
        cardNumberPlaceholder.setTextSizeChangedListener(new TextSizeChangedListener() {
            @Override
            public void onTextSizeChanged(float textSize) {
                cardNumberLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        });

        cardHolderPlaceholder.setTextSizeChangedListener(new TextSizeChangedListener() {
            @Override
            public void onTextSizeChanged(float textSize) {
                cardHolderLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        });
    }

    private void initView(AttributeSet attributeSet) {
        inflate(getContext(), R.layout.paymentsdk_v_card_animated, this);
        // Must run first: every later step dereferences the fields bound here.
        bindViews();

        flipAnimation = new FlipAnimation(700, true);
        // A tension of 0.5 makes the flip overshoot its end only slightly.
        flipAnimation.setInterpolator(new OvershootInterpolator(0.5f));

        cardNumberHint = getResources().getString(R.string.paymentsdk_card_number_hint);
        cardHolderHint = getResources().getString(R.string.paymentsdk_cardholder);
        // The date hint is the month and year hints joined by a slash and is shown at once, since
        // the field starts empty.
        expDateHint = getResources().getString(R.string.paymentsdk_date_mm) + '/' + getResources().getString(R.string.paymentsdk_date_yy);
        expDateLabel.setText(expDateHint);

        setupLabelClickListeners();
        setupSwipeListener();
        setupTextSizeListeners();
    }

    /**
     * Animate horizontal swipe hint from 0 to -50 DP and then hide
     *
     * @param swipeIcon - arrow hint view
     */
    private void animateSwipeHint(final View swipeIcon) {
        // Waits for the first layout so the animation starts on a measured view; removing the
        // listener first keeps it to a single run.
        swipeIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swipeIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // With one value, the animation runs from the current translation to -50 dp.
                ObjectAnimator moveX = ObjectAnimator.ofFloat(swipeIcon, View.TRANSLATION_X,
                        UIHelper.convertDpToPixels(-50, getContext()));
                moveX.setDuration(1000);

                ObjectAnimator fade = ObjectAnimator.ofFloat(swipeIcon, View.ALPHA, 1, 0);
                fade.setDuration(500);

                AnimatorSet animatorSet = new AnimatorSet();
                // Played in order: a 1000 ms slide, then a 500 ms fade, 1.5 s in all, leaving the
                // icon invisible.
                animatorSet.playSequentially(moveX, fade);

                animatorSet.start();
            }
        });
    }

    /**
     * Will add swipe listener to card stripe in order to programmatically cause certain behaviour
     * - animate card on horizontal swipe
     * - trigger label onClick on click(without swipe)
     */
    private void setupSwipeListener() {
        HorizontalSwipeListener horizontalSwipeListener = new HorizontalSwipeListener() {
            @Override
            public boolean handleClickEvent(int x, int y) {
                // When the back is shown, the front labels can't be hit, so the tap is not
                // consumed.
                if (isFrontHidden()) return false;

                Rect cardNumberBounds = new Rect(), cardHolderBounds = new Rect(), expDateBounds = new Rect();
                cardNumberLabel.getHitRect(cardNumberBounds);
                cardHolderLabel.getHitRect(cardHolderBounds);
                expDateLabel.getHitRect(expDateBounds);

                // Checked in this order, so the first label whose hit rectangle holds the point
                // wins; true tells the detector the tap was consumed.
                if (cardNumberBounds.contains(x, y)) {
                    cardNumberLabel.performClick();
                    return true;
                } else if (cardHolderBounds.contains(x, y)) {
                    cardHolderLabel.performClick();
                    return true;
                } else if (expDateBounds.contains(x, y)) {
                    expDateLabel.performClick();
                    return true;
                }

                return false;
            }

            @Override
            public void onHorizontalSwipe() {
                if (presenter != null) presenter.animateCard();
            }
        };

        HorizontalSwipeDetector horizontalSwipeDetector =
                new HorizontalSwipeDetector(horizontalSwipeListener, getResources().getDisplayMetrics().density);

        // The overlay takes the touches, so the labels are clicked through performClick here
        // rather than by direct touch.
        cardsOverlay.setOnTouchListener(horizontalSwipeDetector);
    }

    private void setupLabelClickListeners() {
        cardNumberLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.cardNumberLabelClicked();
            }
        });

        expDateLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.expDateLabelClicked();
            }
        });

        cardHolderLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.cardHolderLabelClicked();
            }
        });
    }

    /**
     * Taps routed by the swipe detector still call performClick, but with no listener set nothing
     * reaches the presenter.
     */
    private void removeLabelClickListeners() {
        cardNumberLabel.setOnClickListener(null);
        expDateLabel.setOnClickListener(null);
        cardHolderLabel.setOnClickListener(null);
    }

    /**
     * Bind all views used inside this component
     */
    private void bindViews() {
        cardsWrapper = findViewById(R.id.paymentsdk_v_cards_wrapper);
        cardsOverlay = findViewById(R.id.paymentsdk_v_cards_overlay);

        cardFront = findViewById(R.id.paymentsdk_v_card_front);
        cardBack = findViewById(R.id.paymentsdk_v_card_back);

        cardNumberPlaceholder = (FixedLineTextView)findViewById(R.id.paymentsdk_card_number_placeholder_anim);
        cardHolderPlaceholder = (FixedLineTextView)findViewById(R.id.paymentsdk_card_holder_placeholder_anim);

        cardNumberLabel = (TextView)findViewById(R.id.paymentsdk_card_number_anim);
        cardHolderLabel = (TextView)findViewById(R.id.paymentsdk_card_holder_anim);
        expDateLabel = (TextView)findViewById(R.id.paymentsdk_exp_date_anim);
        securityCodeLabel = (TextView)findViewById(R.id.paymentsdk_sec_code_anim);

        cardTypeIcon = (ImageView)findViewById(R.id.paymentsdk_cc_form_icon_anim);
        chip = findViewById(R.id.paymentsdk_chip);

        // The casts need the faces' backgrounds in the layout to be TransitionDrawables; any other
        // drawable throws ClassCastException.
        frontBackground = (TransitionDrawable)cardFront.getBackground();
        backBackground = (TransitionDrawable)cardBack.getBackground();

        adjustCardLayout();
        // The icon id for CardType.UNKNOWN goes through updateCardTypeIcon, so the unknown-card
        // case is handled there.
        updateCardTypeIcon(CardType.UNKNOWN.getIconId());
        animateSwipeHint(findViewById(R.id.paymentsdk_card_swipe_icon));
    }

    /**
     * Limit card stripe width to 350 DP and set its height from the width
     * Also adjust chip size and position based on card width/height
     */
    private void adjustCardLayout() {
        // Example at density 3 with a 1080 px wide wrapper: the cap is 1050 px, so the width
        // becomes 1050 and the height 651. The 1050 > 300 branch gives a chip of 189 x 130 px with
        // margins of 87 px left and 72 px top.
        cardsWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cardsWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int cardWidth = cardsWrapper.getWidth();
                int maxCardWidthDP = 350;
                int maxCardWidthPixels = (int)UIHelper.convertDpToPixels(maxCardWidthDP, getContext());

                // The width is only written when it exceeds the cap; narrower wrappers keep their
                // measured width.
                if (cardWidth > maxCardWidthPixels) {
                    cardWidth = maxCardWidthPixels;
                    cardsWrapper.getLayoutParams().width = cardWidth;
                }
                cardsWrapper.getLayoutParams().height = (int) (cardWidth * 0.62f);

                float chipWidthRatio, chipHeightRatio, chipLeftMarginRatio, chipTopMarginRatio;
                // The 300 threshold is compared with pixels, not dp.
                if (cardWidth > 300) {
                    chipWidthRatio = 0.18f;
                    chipHeightRatio = 0.2f;
                    chipLeftMarginRatio = 0.462963f;
                    chipTopMarginRatio = 0.555f;
                } else {
                    chipWidthRatio = 0.15f;
                    chipHeightRatio = 0.18f;
                    chipLeftMarginRatio = 0.402963f;
                    chipTopMarginRatio = 0.505f;
                }

                chip.getLayoutParams().width = (int) (cardWidth * chipWidthRatio);
                chip.getLayoutParams().height = (int) (cardsWrapper.getLayoutParams().height * chipHeightRatio);

                ViewGroup.MarginLayoutParams chipLayoutParams = (ViewGroup.MarginLayoutParams)chip.getLayoutParams();
                // Margins are fractions of the chip's own size, not of the card's.
                chipLayoutParams.setMargins((int) (chip.getLayoutParams().width * chipLeftMarginRatio),
                        (int) (chip.getLayoutParams().height * chipTopMarginRatio), 0, 0);
                chip.requestLayout();

                // Saved after layout, so the placeholder's size comes from the final measured
                // view.
                cardNumberPlaceholder.setOriginalTextSize(cardNumberPlaceholder.getTextSize());
            }
        });
    }

    /**
     * Checks if front side can be shown
     *
     * @return true if front is hidden
     */
    private boolean canShowFront() {
        // Same test as isFrontHidden: the front can be shown only while it is hidden.
        return isFrontHidden();
    }

    /**
     * Checks if front side is hidden(back is shown)
     *
     * @return true if front is hidden
     */
    private boolean isFrontHidden() {
        // Both INVISIBLE and GONE count as hidden.
        return cardFront.getVisibility() != View.VISIBLE;
    }

    /**
     * Checks if back side is hidden(front is shown)
     *
     * @return true if back is hidden
     */
    private boolean isBackHidden() {
        return cardBack.getVisibility() != View.VISIBLE;
    }

    /**
     * Flips toward the hidden face and tells the presenter which field to focus: the security code
     * when showing the back, the card number when showing the front.
     */
    public void animateCard() {
        if (isBackHidden()) {
            flipAnimation.setViews(cardFront, cardBack);
            cardsWrapper.startAnimation(flipAnimation);
            presenter.securityCodeFieldSelected();
        } else {
            flipAnimation.setViews(cardBack, cardFront);
            cardsWrapper.startAnimation(flipAnimation);
            presenter.cardNumberFieldSelected();
        }
    }

    /**
     * One-way flips: unlike animateCard, these do nothing when the face is already shown and never
     * call the presenter.
     */
    public void animateCardBack() {
        if (isBackHidden()) {
            flipAnimation.setViews(cardFront, cardBack);
            cardsWrapper.startAnimation(flipAnimation);
        }
    }

    public void animateCardFront() {
        if (canShowFront()) {
            flipAnimation.setViews(cardBack, cardFront);
            cardsWrapper.startAnimation(flipAnimation);
        }
    }

    /**
     * False inserts a slash after the first two characters, for example "1225" becomes "12/25".
     * The text must have at least two characters, or subSequence throws IndexOutOfBoundsException.
     */
    public void appendSlashToExpDate(boolean append) {
        if (append) {
            expDateLabel.append("/");
        }
        else {
            String formattedExpDate = expDateLabel.getText().subSequence(0, 2) + "/" + expDateLabel.getText().subSequence(2, expDateLabel.length());
            expDateLabel.setText(formattedExpDate);
        }
    }

    /**
     * Hides front side labels and icons
     */
    public void hideFields() {
        removeLabelClickListeners();

        cardHolderLabel.setVisibility(View.GONE);
        expDateLabel.setVisibility(View.GONE);
        cardTypeIcon.setVisibility(View.GONE);

        findViewById(R.id.paymentsdk_card_year_label).setVisibility(View.GONE);
    }

    public void showMaskedCardNumber(String maskedCardNumber) {
        cardNumberLabel.setText(maskedCardNumber);
    }

    /**
     * The front drawable's level records which layer is shown (0 light, 1 dark), so repeated calls
     * with the same value don't restart or reverse the transition. The back has no level of its
     * own and follows the front, switching instantly with a duration of 0.
     */
    public void updateBackgroundImage(boolean imageForDarkBackground) {
        if (imageForDarkBackground) {
            if (frontBackground.getLevel() == 0) {
                frontBackground.setLevel(1);
                frontBackground.startTransition(200);
                backBackground.startTransition(0);
            }
        }
        else {
            if (frontBackground.getLevel() == 1) {
                frontBackground.setLevel(0);
                frontBackground.reverseTransition(200);
                backBackground.reverseTransition(0);
            }
        }
    }

    public void updateCardHolderLabel(String cardHolder) {
        // An empty name shows the hint. A null name throws NullPointerException at length().
        if(cardHolder.length() == 0) {
            cardHolderLabel.setText(cardHolderHint);
            // Spaces become "0" in the placeholder, for example "AB CD" becomes "AB0CD".
            cardHolderPlaceholder.setText(cardHolderHint.replaceAll(" ", "0"));
        }
        else {
            cardHolderLabel.setText(cardHolder);
            cardHolderPlaceholder.setText(cardHolder.replaceAll(" ", "0"));
        }
    }

    public void updateCardNumberLabel(String cardNumber) {
        if (cardNumber.length() == 0) {
            cardNumberLabel.setText(cardNumberHint);
            cardNumberPlaceholder.setText(cardNumberHint.replaceAll(" ", "0"));
        }
        else {
            cardNumberLabel.setText(cardNumber);
            // For example "4111 1111" gives the placeholder "411101111".
            cardNumberPlaceholder.setText(cardNumber.replaceAll(" ", "0"));
        }
    }

    public void updateCardTypeIcon(int cardIconId) {
        // The unknown-card icon clears the image with resource 0. The tag holds the shown icon id,
        // 0 when none, so it can be read back later.
        if (cardIconId == R.drawable.paymentsdk_ic_unknown_card) {
            cardTypeIcon.setImageResource(0);
            cardTypeIcon.setTag(0);
        }
        else {
            cardTypeIcon.setImageResource(cardIconId);
            cardTypeIcon.setTag(cardIconId);
        }
    }

    public void updateExpDateLabel(String expDate) {
        if(expDate.length() == 0) {
            expDateLabel.setText(expDateHint);
        }
        else {
            expDateLabel.setText(expDate);
        }
    }

    public void updateSecurityCodeLabel(String cvvCode) {
        if (cvvCode.length() == 0) {
            // Both branches show the code as given, so empty input leaves the label empty.
            securityCodeLabel.setText("");
        }
        else {
            securityCodeLabel.setText(cvvCode);
        }
    }


}
