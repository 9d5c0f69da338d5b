/*
 * Builds a single-line payment card entry view that combines a card number form, an expiration
 * date form and a security code form inside a horizontal scroller. All three forms share one
 * CardFormComponentState and one CardComponentPresenter, which this view creates and hands to the
 * presenter as itself. User actions (scan clicks, delete presses, finger lifts, the first layout
 * with a known width) go to the presenter or to the forms. Most public methods delegate show,
 * hide, focus, color and size changes to the matching form. Card scanning runs through a separate
 * activity whose result comes back as a local broadcast that is received once and then
 * unregistered.
 */
package de.evlabex.paymentsdk.ui.widgets.cardform.singleline;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.CardScannerHelper;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.helpers.card.CardType;
import de.evlabex.paymentsdk.helpers.card.CardTypeUtil;
import de.evlabex.paymentsdk.helpers.ui.AnimationHelper;
import de.evlabex.paymentsdk.helpers.ui.UIHelper;
import de.evlabex.paymentsdk.ui.activity.CardScannerActivity;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenter;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenterImpl;
import de.evlabex.paymentsdk.ui.widgets.FlipAnimation;

import java.util.Locale;
import java.util.Set;

/**
 * Implements DeletePressedListener so that each of the three forms can report delete presses back
 * here, where focus moves between forms.
 */
public class CardFormComponent extends RelativeLayout implements DeletePressedListener {
    private LinearLayout formContainer;
    private HorizontalScrollView scrollView;
    private View ccWrapper;

    private View scanCardWrapper;
    private ImageView scanCardIcon;
    private LinearLayout formParent;

    private CardComponentPresenter presenter;
    private CardFormComponentState state;

    private CardForm cardForm;
    private ExpirationDateForm expirationDateForm;
    private SecurityCodeForm securityCodeForm;

    private FlipAnimation flipAnimation;
    /**
     * A value of -1 means no custom size, so updateTextSizeDp falls back to 14sp.
     */
    private int customTextSize = -1;
    /**
     * Margin, in dp, that onDeletePressedNonEmpty keeps between the cursor and the left edge of
     * the visible scroll area.
     */
    private int textSizeDp;

    /**
     * Language code from setLocale, passed to the scanner activity; null if setLocale was never
     * called.
     */
    private String locale;
    /**
     * Only the scan event action is registered, so the switch sees only that action; unregistering
     * after the first result means each scan button click yields at most one delivery.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "E_EVLABEX_SCAN_EVENT":
                    CardScannerHelper.CardScannerDataBundle data = (CardScannerHelper.CardScannerDataBundle) intent.getSerializableExtra("TAG_RESULT_DATA");
                    cardForm.onScanResult(data);
                    unregisterScanReceiver();
                    break;
            }
        }
    };

    public CardFormComponent(Context context) {
        super(context);
        // The plain view constructors have no card options, so initialize builds a default state
        // and presenter.
        initialize(null);
    }

    public CardFormComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public CardFormComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    @TargetApi(21)
    public CardFormComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(attrs);
    }

    /**
     * Builds the state before initialize so that initialize's null check keeps these options; the
     * flag passed after the card holder message is true exactly when an initial card number is
     * given.
     */
    public CardFormComponent(Context context, Set<CardType> availableCardTypes, boolean insertCardNumberFirst, String initialCardNumber, String initialCardHolder, String cardHolderUnavailableMessage, String initialExpirationDate, boolean securityCodeOnly) {
        super(context);
        state = new CardFormComponentState(insertCardNumberFirst, initialExpirationDate, initialCardHolder, initialCardNumber, cardHolderUnavailableMessage, initialCardNumber != null, availableCardTypes, securityCodeOnly);
        presenter = new CardComponentPresenterImpl(this);

        initialize(null);
    }

    /**
     * Resolves a color resource id to a color int.
     */
    private int resolveColor(int colorID) {
        return getResources().getColor(colorID);
    }

    /**
     * Shows the button (unless the scanner helper hides it) and sends clicks to the presenter,
     * which decides whether to start scanning.
     */
    private void setupScanButton() {
        showScanButton();
        scanCardWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onScanButtonClicked();
            }
        });
    }

    /**
     * Only the card number and expiration forms reload their strings; setLocale calls this while
     * the temporary locale is active.
     */
    private void updateLocales(Resources res) {
        cardForm.updateLocales(res);
        expirationDateForm.updateLocales(res);
    }

    /**
     * Order matters: state and presenter must exist before the forms take them, and findViews must
     * run first because CardForm is built with formParent.
     */
    private void initialize(AttributeSet attrs) {
        // The standard view constructors give no options: the form takes EvlabexCardFormFragment's.
        if (state == null) {
            state = new CardFormComponentState(true, null, null, null, null, false, null, false);
            presenter = new CardComponentPresenterImpl(this);
        }
        inflate(getContext(), R.layout.paymentsdk_widget_card_form_component, this);
        findViews();

        // Initialize forms
        cardForm = new CardForm(getContext(), state, presenter, formParent);
        // The card number wrapper is looked up in the card form's own views, so it can only be
        // read after the CardForm is created.
        ccWrapper = cardForm.findViewById(R.id.paymentsdk_cc_form_cc_wrapper);
        expirationDateForm = new ExpirationDateForm(getContext(), state, presenter);
        securityCodeForm = new SecurityCodeForm(getContext(), state, presenter);

        // Animation
        cardForm.setLayoutTransition(AnimationHelper.getLayoutTransition());
        expirationDateForm.setLayoutTransition(AnimationHelper.getLayoutTransition());
        // The security code form uses the slower-appearing transition, unlike the other two forms.
        securityCodeForm.setLayoutTransition(AnimationHelper.getLayoutTransitionWithSlowerAppearing());

        formParent.addView(cardForm);
        formParent.addView(expirationDateForm);
        formParent.addView(securityCodeForm);

        //card form has focus by default
        if (!state.isRequestFocus()) {
            if (state.isSecurityCodeOnly()) {
                securityCodeForm.securityCodeWrapperRequestFocus();
            } else {
                ccWrapper.setFocusableInTouchMode(true);
                ccWrapper.setFocusable(true);
                ccWrapper.requestFocus();
            }
            expirationDateForm.clearFocus();
            securityCodeForm.securityCodeClearFocus();
        }
        
        // Enable listeners
        setupFocusListeners();
        setupOnTouchListeners();
        setupEditorActionListeners();
        // In security-code-only mode only the security code gets a text watcher.
        setupTextChangedListeners(state.isSecurityCodeOnly());
        setDeleteListeners();
        
        if (!CardScannerHelper.hideScanButton()) {
            setupScanButton();
        }
        
        // Runs after the listeners are attached, so the reconfiguration in setupSecurityCodeOnlyUi
        // happens with listeners in place.
        if (state.isSecurityCodeOnly()) {
            setupSecurityCodeOnlyUi();
        }
        
        //Used to wait for getting correct values from getLayoutParams()
        // before operating on UI Elements
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //Remove this listener
                if (getLayoutParams().width > 0 || getWidth() > 0 || state.isSecurityCodeOnly()) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    presenter.onUIInitialized();
                }
            }
        });

        disableScrollTouch();
        updateTextSizeDp();
    }
    
    /**
     * The flag is passed through unchanged; the hint and text color setters pass opposite values
     * for it.
     */
    private void applyExpirationDateColor(boolean securityCodeOnly, int color) {
        expirationDateForm.setExpirationDateCustomColor(securityCodeOnly, color);
    }
    
    /**
     * Converts the sp size to dp and truncates; for example, 14sp at a font scale of 1 gives 14.
     */
    private void updateTextSizeDp() {
        if (customTextSize == -1) {
            textSizeDp = (int) UIHelper.convertSpToDp(14.0F, getContext());
        } else {
            textSizeDp = (int) UIHelper.convertSpToDp(customTextSize, getContext());
        }
    }

    /**
     * Returning true consumes every touch on the scroller, so the user cannot drag it; it moves
     * only through fullScrollLeft, smoothScrollLeft and onDeletePressedNonEmpty.
     */
    private void disableScrollTouch() {
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void setDeleteListeners() {
        cardForm.setCatchDeleteListener(this);
        expirationDateForm.setCatchDeleteListeners(this);
        securityCodeForm.setCatchDeleteListener(this);
    }

    private void findViews() {
        formParent = (LinearLayout) findViewById(R.id.paymentsdk_cc_form_parent);
        // The parent's own transition animates the forms being added, removed or resized within
        // it.
        formParent.setLayoutTransition(AnimationHelper.getLayoutTransition());

        formContainer = (LinearLayout) findViewById(R.id.paymentsdk_cc_form_container);
        scrollView = (HorizontalScrollView) findViewById(R.id.paymentsdk_cc_form_scrollview);

        scanCardWrapper = findViewById(R.id.paymentsdk_scan_card_wrapper);
        scanCardIcon = (ImageView) findViewById(R.id.paymentsdk_scan_card_icon);
        // Tints the scan icon black as soon as it is found; setCustomTextColor may tint it again
        // later.
        tintScanButton();
    }

    /**
     * Animations are switched off while the forms reconfigure, so the change happens at once, and
     * are switched on again at the end; the scan button is hidden in this mode whatever the
     * scanner helper says.
     */
    private void setupSecurityCodeOnlyUi() {
        state.setAnimateViews(false);
        cardForm.setupSecurityCodeOnlyUI();
        expirationDateForm.setupSecurityCodeOnlyUI();
        prepareSecurityCodeLabel();
        showAllFields();
        state.setAnimateViews(true);
        scanCardWrapper.setVisibility(View.GONE);
    }

    private void showAllFields() {
        cardForm.showAllFields();
    }

    private void setupOnTouchListeners() {
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Action 1 is MotionEvent.ACTION_UP. Lifting a finger on the expiration or
                // security code fields collapses the card number once it is valid. Returning false
                // leaves the touch to the field itself, so it still gets focus and cursor
                // placement.
                if (1 == motionEvent.getAction()) {
                    if (state.isCardNumberValid()) {
                        hideCardNumberForm();
                    }
                }
                return false;
            }
        };
        
        expirationDateForm.setupOnTouchListeners(listener);
        securityCodeForm.setupOnTouchListener(listener);
    }

    private void setupFocusListeners() {
        cardForm.setupFocusListener();
        expirationDateForm.setupFocusListeners();
        securityCodeForm.setupFocusListener();
    }

    private void setupEditorActionListeners() {
        // The security code form gets no editor action listener here.
        cardForm.setupEditorActionListener();
        expirationDateForm.setupEditorActionListeners();
    }

    private void hideCardNumberForm() {
        cardForm.hideCardNumberForm();
    }

    /**
     * Change color of Scan icon drawable.
     */
    private void tintScanButton() {
        // A view without a background drawable is left untinted.
        Drawable drawable = scanCardIcon.getBackground();
        if (drawable != null) {
            int color = getResources().getColor(R.color.paymentsdk_color_black);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Registered right before the scanner activity starts so its result broadcast is caught; the
     * receiver removes itself after one result.
     */
    private void registerScanReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("E_EVLABEX_SCAN_EVENT");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(scanReceiver, intentFilter);
    }

    private void unregisterScanReceiver() {
        // An IllegalArgumentException from unregistering is caught and printed, so it never
        // reaches the scan result callback.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(scanReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void setScanButtonColor(int textColorID) {
        if(textColorID == -999) {
            textColorID = getResources().getColor(R.color.paymentsdk_color_black);
        }
        // textColorID is resolved as a color resource id and applied as a SRC_ATOP tint when the
        // background exists.
        Drawable drawable = scanCardIcon.getBackground();
        int textColor = resolveColor(textColorID);
        if (drawable != null) {
            drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setupTextChangedListeners(boolean securityCodeOnly) {
        if (!securityCodeOnly) {
            cardForm.setupTextChangedListener();
            expirationDateForm.setupTextChangedListeners();
        }
        securityCodeForm.setupTextChangedListener();
    }

    /**
     * Validity is read from the shared state, which the forms keep updated.
     */
    public boolean areCardDataValid() {
        return state.areCardDataValid();
    }
    
    public void cardNumberRequestFocus() {
        cardForm.cardNumberRequestFocus();
    }
    
    /**
     * Animations stay off while all three forms clear and the card number form is shown again; the
     * state is then reset and animations are switched back on.
     */
    public void clearAllFields() {
        state.setAnimateViews(false);
        cardForm.clearAllFields();
        expirationDateForm.clearAllFields();
        securityCodeForm.clearAllFields();

        showCardNumberForm(true);
        state.resetState();
        state.setAnimateViews(true);
    }
    
    public void clearSecurityCodeForm() {
        securityCodeForm.clearSecurityCodeForm();
    }
    
    public void disableCardNumberPadding() {
        cardForm.disableCardNumberPadding();
    }
    
    public void enableCardNumberPadding() {
        cardForm.enableCardNumberPadding();
    }
    
    /**
     * Jumps without animation; smoothScrollLeft animates instead.
     */
    public void fullScrollLeft() {
        scrollView.scrollTo(0, 0);
    }
    
    public String getCardBrand() {
        // Null until a card type has been detected.
        return (state.getCardType() != null) ? state.getCardType().getName() : null;
    }
    
    public String getCardExpirationMonth() {
        return expirationDateForm.getCardExpirationMonth();
    }
    
    public String getCardExpirationYear() {
        return expirationDateForm.getCardExpirationYear();
    }
    
    public CardForm getCardForm() {
        return cardForm;
    }
    
    public String getCardNumber() {
        return cardForm.getCardNumber();
    }
    
    public String getCardSecurityCode() {
        return securityCodeForm.getCardSecurityCode();
    }
    
    /**
     * Width of the inner form row, whereas getFullWidth measures the outer container; both are 0
     * before layout.
     */
    public int getComponentWidth() {
        return formParent.getWidth();
    }
    
    public ExpirationDateForm getExpirationDateForm() {
        return expirationDateForm;
    }
    
    /**
     * Picks the furthest stage reached. Security-code-only mode always goes to the security code.
     * If the card number label is visible and the expiration wrapper is visible, focus goes to the
     * security code when it is visible, otherwise to the expiration date. In any other case it
     * goes to the card number.
     */
    public void getFocus() {
        if (isSecurityCodeOnly()) {
            securityCodeForm.getFocus();
        } else if (cardForm.isCardNumberLabelVisible()) {
            if (expirationDateForm.isExpirationDateWrapperVisible()) {
                if (securityCodeForm.isCardSecurityCodeVisible()) {
                    securityCodeForm.getFocus();
                } else {
                    expirationDateForm.getFocus();
                }
            } else {
                cardForm.getFocus();
            }
        } else {
            cardForm.getFocus();
        }
    }
    
    public int getFullWidth() {
        return formContainer.getWidth();
    }
    
    public SecurityCodeForm getSecurityCodeForm() {
        return securityCodeForm;
    }
    
    public CardFormComponentState getState() {
        return state;
    }
    
    public void hideExpirationDateForm() {
        expirationDateForm.hideExpirationDateForm();
    }
    
    public void hideScanButton() {
        scanCardWrapper.setVisibility(View.GONE);
    }
    
    public void hideSecurityCodeForm() {
        securityCodeForm.hideSecurityCodeForm();
    }
    
    /**
     * Flips from the security code icon back to the card icon.
     */
    public void hideSecurityCodeIcon() {
        ImageView securityCodeIcon = cardForm.getSecurityCodeIcon();
        
        // An unfinished flip is finished first unless it is already flipping away from the
        // security code icon, so the new flip starts from settled views.
        if (state.isAnimateViews() && (flipAnimation != null) && !flipAnimation.hasEnded() && !(flipAnimation.getFromView().equals(securityCodeIcon))) {
            flipAnimation.finish();
        }

        //If card security code icon is visible
        if (securityCodeIcon.getVisibility() == VISIBLE) {
            if (state.isAnimateViews()) {
                // 300 ms flip on the icons wrapper; with animations off the two icons swap
                // visibility directly.
                flipAnimation = new FlipAnimation(300, false);
                flipAnimation.setViews(securityCodeIcon, cardForm.getCardIcon());
                cardForm.getIconsWrapper().startAnimation(flipAnimation);
            } else {
                cardForm.getCardIcon().setVisibility(VISIBLE);
                securityCodeIcon.setVisibility(GONE);
            }
        }
    }
    
    /**
     * Hidden and visible are separate queries on the form and are not assumed to be opposites
     * here.
     */
    public boolean isCardSecurityCodeHidden() {
        return securityCodeForm.isCardSecurityCodeHidden();
    }
    
    public boolean isCardSecurityCodeIconHidden() {
        return cardForm.isCardSecurityCodeIconHidden();
    }
    
    public boolean isCardSecurityCodeVisible() {
        return securityCodeForm.isCardSecurityCodeVisible();
    }
    
    public boolean isExpirationDateWrapperVisible() {
        return expirationDateForm.isExpirationDateWrapperVisible();
    }
    
    public boolean isExpirationMonthShown() {
        return expirationDateForm.isExpirationMonthShown();
    }
    
    public boolean isSecurityCodeOnly() {
        return state.isSecurityCodeOnly();
    }

    @Override
    public void onDeletePressed() {
        if (expirationDateForm.getCardExpirationYearView().hasFocus()) {
            expirationDateForm.getCardExpirationMonthView().requestFocus();
            // Places the cursor after the last month character so further deletes continue from
            // the end.
            expirationDateForm.getCardExpirationMonthView().setSelection(expirationDateForm.getCardExpirationMonthView().length());
        } else if (expirationDateForm.getCardExpirationMonthView().hasFocus()) {
            // The presenter adjusts the card type before the card number form reopens, and the
            // cursor goes to the end of the number.
            presenter.changeVisaIntoLongVisa();
            showCardNumberForm(true);
            cardForm.getCardNumberView().setSelection(cardForm.getCardNumberView().length());
        } else if (securityCodeForm.getCardSecurityCodeView().hasFocus() && !state.isSecurityCodeOnly()) {
            showExpirationDateForm(true, true);
        }
    }

    /**
     * Called when delete is pressed in a non-empty field.
     */
    
    @Override
    public void onDeletePressedNonEmpty() {
        // Called for a delete in a non-empty field; only the card number field reacts.
        if (cardForm.getCardNumberView().hasFocus()) {
            
            String cardNumber = cardForm.getCardNumberView().getText().toString();
            
            // Flags that the deleted character follows a trailing space at the cursor end,
            // recorded in the shared state for the card number formatting.
            if (cardNumber.endsWith(" ") && (cardNumber.length() == cardForm.getCardNumberView().getSelectionEnd())) {
                state.setLastSpaceDeleted(true);
            }
            
            // Automatically scroll to the last symbols 
            int cursorPosition = cardForm.getCardNumberView().getSelectionStart();
            // The cursor's x offset in the text minus the scroller's left edge gives its position
            // within the visible area. For example, with the cursor at 300px, a left edge of 280px
            // and density 2, that is 20px or 10dp. This is below a 14dp margin, so scrollTo
            // receives 20 minus 28px.
            int cursorXOffset = (int) cardForm.getCardNumberView().getLayout().getPrimaryHorizontal(cursorPosition);
            int visibleAreaStart = cursorXOffset;
            Rect outRect = new Rect();
            scrollView.getDrawingRect(outRect);
            int visibleAreaOffset = outRect.left;
            visibleAreaStart -= visibleAreaOffset;
            
            if (UIHelper.convertPixelsToDp(visibleAreaStart, getContext()) < textSizeDp) {
                scrollView.scrollTo(visibleAreaStart - (int) UIHelper.convertDpToPixels(textSizeDp, getContext()), 0);
            }
        }
    }
    
    public void onScanButtonClicked() {
        // Receiver registration must come first or a fast scan result could be missed.
        registerScanReceiver();

        Intent sdkIntent = new Intent(getContext(), CardScannerActivity.class);
        // The scanner activity gets the language set by setLocale, or null.
        sdkIntent.putExtra("TAG_LOCALE", locale);
        getContext().startActivity(sdkIntent);
    }
    
    public void prepareSecurityCodeLabel() {
        securityCodeForm.prepareSecurityCodeLabel();
    }
    
    public void securityCodeRequestFocus() {
        securityCodeForm.securityCodeRequestFocus();
    }
    
    public void selectCardSecurityCode() {
        securityCodeForm.selectCardSecurityCode();
    }
    
    public void selectExpirationMonth() {
        expirationDateForm.selectExpirationMonth();
    }
    
    /**
     * hintColorId is a color resource id. Each form applies it, and the full card number view's
     * hint and the expiration date fields are set directly as well.
     */
    public void setCustomHintColor(int hintColorId) {
        cardForm.setCustomHintColor(hintColorId);
        expirationDateForm.setCustomHintColor(hintColorId);
        securityCodeForm.setCustomHintColor(hintColorId);

        TextView cardNumberDigits = (TextView) findViewById(R.id.paymentsdk_cc_form_cc_number_full);
        int hintResourcesColor = getResources().getColor(hintColorId);
        cardNumberDigits.setHintTextColor(hintResourcesColor);
        applyExpirationDateColor(state.isSecurityCodeOnly(), hintColorId);
        
    }
    
    public void setCustomTextColor(int textColorID) {
        // Stores the resource id in the state as the default color before applying it to the forms
        // and the full number view.
        state.setDefaultColorID(textColorID);

        cardForm.setCustomTextColor(textColorID);
        securityCodeForm.setCustomTextColor(textColorID);

        TextView cardNumberDigits = (TextView) findViewById(R.id.paymentsdk_cc_form_cc_number_full);
        int textResourcesColor = getResources().getColor(textColorID);
        cardNumberDigits.setTextColor(textResourcesColor);
        applyExpirationDateColor(!state.isSecurityCodeOnly(), textColorID);

        // The scan icon is tinted only when the scan button is in use.
        if (!CardScannerHelper.hideScanButton()) {
            setScanButtonColor(textColorID);
        }
    }

    /**
     * textSize is in sp and goes to every form and the full number view; customTextSize and
     * textSizeDp are left unchanged.
     */
    public void setCustomTextSize(int textSize) {
        cardForm.setCustomTextSize(textSize);
        expirationDateForm.setCustomTextSize(textSize);
        securityCodeForm.setCustomTextSize(textSize);

        TextView cardNumberDigits = (TextView) findViewById(R.id.paymentsdk_cc_form_cc_number_full);
        cardNumberDigits.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setExpDateFromScanner(String date) {
        expirationDateForm.setExpDateFromScanner(date);
    }
    
    /**
     * Switches the shared Resources configuration to the given language only while the forms
     * reload their strings, then restores the previous locale so the rest of the app keeps its
     * language. new Locale takes the string as a language code, and the null metrics keep the
     * current display metrics.
     */
    public void setLocale(String locale) {
        this.locale = locale;
        Resources res = getResources();
        // Change locale settings in the app.
        Configuration conf = res.getConfiguration();
        Locale oldLocale = conf.locale;
        conf.locale = new Locale(locale);
        res.updateConfiguration(conf, null);

        updateLocales(res);

        // Revert back to old locale.
        conf.locale = oldLocale;
        res.updateConfiguration(conf, null);
    }
    
    public void setTextColorForExpirationDateFields() {
        // Expiration fields copy whatever text color the card form currently shows.
        expirationDateForm.setTextColors(cardForm.getCurrentTextColor());
    }
    
    public void showCardNumberForm(boolean simulateTyping) {
        cardForm.showCardNumberForm(simulateTyping);
    }
    
    public void showExpirationDateForm(boolean isEmpty, boolean simulateTyping) {
        expirationDateForm.showExpirationDateForm(isEmpty, simulateTyping);
    }
    
    /**
     * No-op when the scanner helper hides the scan button.
     */
    public void showScanButton() {
        if (!CardScannerHelper.hideScanButton()) {
            scanCardWrapper.setVisibility(View.VISIBLE);
        }
    }
    
    public void showSecurityCodeForm(boolean isEmpty) {
        securityCodeForm.showSecurityCodeForm(isEmpty);
    }
    
    /**
     * Flips from the card icon to the security code icon, the mirror of hideSecurityCodeIcon.
     */
    public void showSecurityCodeIcon() {
        ImageView securityCodeIcon = cardForm.getSecurityCodeIcon();
        
        // Finishes an unfinished flip only if it started from the security code icon, meaning it
        // was hiding it.
        if (state.isAnimateViews() && (flipAnimation != null) && !flipAnimation.hasEnded() && flipAnimation.getFromView().equals(securityCodeIcon)) {
            flipAnimation.finish();
        }

        if (securityCodeIcon.getVisibility() == GONE) {
            // Requires a detected card type, since its name selects the icon; the same resource id
            // is stored as the view's tag.
            securityCodeIcon.setImageResource(CardTypeUtil.getSecurityCodeIcon(state.getCardType().getName()));
            securityCodeIcon.setTag(CardTypeUtil.getSecurityCodeIcon(state.getCardType().getName()));
            if (state.isAnimateViews()) {
                flipAnimation = new FlipAnimation(300, false);
                flipAnimation.setViews(cardForm.getCardIcon(), securityCodeIcon);
                cardForm.getIconsWrapper().startAnimation(flipAnimation);
            } else {
                cardForm.getCardIcon().setVisibility(GONE);
                securityCodeIcon.setVisibility(VISIBLE);
            }
        }
    }
    
    public void smoothScrollLeft() {
        // Runs only when the card number is empty, the mode is not security-code-only and the view
        // is scrolled. It animates scrollX from the icons wrapper width down to 0 over 200 ms.
        if ((cardForm.getCardNumberView().length() == 0) && !state.isSecurityCodeOnly()) {
            if (scrollView.getScrollX() != 0) {
                ObjectAnimator.ofInt(scrollView, "scrollX", cardForm.getIconsWrapper().getWidth(), 0).setDuration(200).start();
            }
        }
    }
}
