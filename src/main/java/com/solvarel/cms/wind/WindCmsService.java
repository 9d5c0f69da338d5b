/*
 * Fetches offer categories and single offer details from the remote CMS API and emits them as
 * loading states. Each call passes through RxStatefulLoadingTransformer. The map step then looks
 * only at the FetchingCompleted state and checks the reply's status text. It either replaces the
 * state with a FetchingError or rebuilds its content as the shared OfferCategory or OfferNewsItem
 * model, using convertWindOfferNewsItem for each news item. Subscription happens on the injected
 * I/O scheduler.
 */
package com.solvarel.cms.wind;

import com.solvarel.cms.CmsService;
import com.solvarel.cms.enums.Device;
import com.solvarel.cms.enums.IssuerType;
import com.solvarel.cms.enums.PaidType;
import com.solvarel.cms.enums.UserType;
import com.solvarel.cms.model.OfferCategoriesRequest;
import com.solvarel.cms.model.OfferCategory;
import com.solvarel.cms.model.OfferNewsItem;
import com.solvarel.cms.wind.model.WindGetCategoriesResponse;
import com.solvarel.cms.wind.model.WindGetDetailsResponse;
import com.solvarel.cms.wind.model.WindOfferCategory;
import com.solvarel.cms.wind.model.WindOfferNewsItem;
import com.solvarel.cms.wind.network.WindCmsApi;
import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public final class WindCmsService implements CmsService {

    /**
     * The reply's status is lowercased before comparison, so "OK" and "Ok" also count as success.
     */
    private static final String RESPONSE_OK = "ok";

    private final WindCmsApi mWindCmsApi;
    private final Scheduler mIoScheduler;

    @Inject
    public WindCmsService(@Named("scheduler_io") @NotNull Scheduler ioScheduler,
                          WindCmsApi windCmsApi) {
        mWindCmsApi = Preconditions.checkNotNull(windCmsApi, "windCmsApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
    }

    /**
     * A missing or UNKNOWN user type, paid type or issuer is sent as null rather than as a value.
     * Device is used as given, so a request without a device fails on device.getValue(). Example:
     * UserType.UNKNOWN with a null PaidType sends null for both parameters.
     */
    @Override
    public Observable<State> getOfferCategorires(@NotNull final OfferCategoriesRequest request) {
        Preconditions.checkNotNull(request, "request");

        UserType userType = request.getUserType();
        PaidType paidType = request.getPaidType();
        Device device = request.getDevice();
        Boolean isTopNews = request.getIsTopNews();

        IssuerType issuerType = IssuerType.findById(request.getIssuer());
        String issuer = issuerType != IssuerType.UNKNOWN ? issuerType.getValue() : null;
        userType = userType != null && userType != UserType.UNKNOWN ? userType : null;
        paidType = paidType != null && paidType != PaidType.UNKNOWN ? paidType : null;

        return mWindCmsApi.getCategories(device.getValue(), WindCmsConstants.CHANNEL, WindCmsConstants.SO,
            userType != null ? userType.getValue() : null,
            issuer,
            paidType != null ? paidType.getValue() : null,
            isTopNews)
            .compose(new RxStatefulLoadingTransformer<>(new Func1<Response<WindGetCategoriesResponse>, Observable<? extends State>>() {
                // Any response the transformer passes to this function becomes a FetchingError
                // with a message-less Exception, and nothing from the response body or status is
                // kept.
                @Override
                public Observable<? extends State> call(Response<WindGetCategoriesResponse> response) {
                    return Observable.just(new FetchingError(new Exception()));
                }
            }))
            .map(new Func1<State, State>() {
                @Override
                public State call(State state) {
                    // Only completed states are rewritten; every other state flows through
                    // unchanged.
                    if (state instanceof FetchingCompleted) {
                        final WindGetCategoriesResponse response = Objects.uncheckedCast(((FetchingCompleted) state).getContent());
                        Exception error = null;
                        List<WindOfferCategory> categories = null;

                        // A non-ok status becomes an error carrying the server's error text, and
                        // the categories list is then never read.
                        if (!response.getResponse().toLowerCase(Locale.ENGLISH).equals(RESPONSE_OK)) {
                            error = new Exception(response.getError());
                        }

                        // The assignment runs only when the status was ok, so categories is
                        // non-null whenever error is still null, which the loop below depends on.
                        if (error == null && (categories = response.getCategories()) == null) {
                            error = new NullPointerException();
                        }

                        if (error != null) {
                            state = new FetchingError(error);
                        } else {
                            final List<OfferCategory> categoriesResult = new ArrayList<>();
                            // Each news item is given its category's icon, which replaces the
                            // item's own icon unless it is blank.
                            for (WindOfferCategory category : categories) {
                                List<OfferNewsItem> news = new ArrayList<>();
                                for (WindOfferNewsItem newsItem : category.getNews()) {
                                    news.add(convertWindOfferNewsItem(newsItem, category.getIcon()));
                                }

                                categoriesResult.add(new OfferCategory(category.getId(), category.getTitle(),
                                    category.getShortDescription(), category.getLongDescription(), category.getIcon(),
                                    news));
                            }

                            // Example: two categories with three and zero news items give two
                            // OfferCategory entries, the second holding an empty news list.
                            state = new FetchingCompleted<List<OfferCategory>>(categoriesResult);
                        }
                    }
                    return state;
                }
            })
            .subscribeOn(mIoScheduler);
    }

    /**
     * Applies the same checks as the categories path to a single news item fetched by id.
     */
    @Override
    public Observable<State> getOfferDetails(@NotNull final String id) {
        Preconditions.checkNotNull(id, "id");

        return mWindCmsApi.getDetails(id)
            .compose(new RxStatefulLoadingTransformer<>(new Func1<Response<WindGetDetailsResponse>, Observable<? extends State>>() {
                @Override
                public Observable<? extends State> call(Response<WindGetDetailsResponse> response) {
                    return Observable.just(new FetchingError(new Exception()));
                }
            }))
            .map(new Func1<State, State>() {
                @Override
                public State call(State state) {
                    if (state instanceof FetchingCompleted) {
                        final WindGetDetailsResponse response = Objects.uncheckedCast(((FetchingCompleted) state).getContent());
                        Exception error = null;
                        WindOfferNewsItem newsItem = null;

                        if (!response.getResponse().toLowerCase(Locale.ENGLISH).equals(RESPONSE_OK)) {
                            // Unlike the categories path, error text that Strings.isEmpty rejects
                            // is replaced by an empty message.
                            final String errorMessage = !Strings.isEmpty(response.getError()) ? response.getError() : "";
                            error = new Exception(errorMessage);
                        }

                        if (error == null && (newsItem = response.getNews()) == null) {
                            error = new NullPointerException();
                        }

                        if (error != null) {
                            state = new FetchingError(error);
                        } else {
                            // There is no category icon here, so null is passed and the item keeps
                            // its own icon.
                            state = new FetchingCompleted<OfferNewsItem>(convertWindOfferNewsItem(newsItem, null));
                        }
                    }
                    return state;
                }
            })
            .subscribeOn(mIoScheduler);
    }

    /**
     * Copies every field into the shared OfferNewsItem, choosing the icon argument when it is not
     * blank. Example: icon "cat.png" with item icon "item.png" gives "cat.png", while icon "  "
     * gives "item.png". It is static and package-private, so both fetch paths share it.
     */
    static OfferNewsItem convertWindOfferNewsItem(WindOfferNewsItem newsItem, @Nullable String icon) {
        return new OfferNewsItem(newsItem.getId(), newsItem.getIdManuale(),
            newsItem.getTitle(), newsItem.getShortDescription(), newsItem.getLongDescription(), newsItem.getIdCat(),
            newsItem.getCtaVisibility(), newsItem.getCtaManualLabel(), newsItem.getCtaAction(), newsItem.getCtaManualParam(),
            newsItem.getImageUrl(), newsItem.getImageDesc(), Strings.isBlank(icon) ? newsItem.getIcon() : icon,
            newsItem.isTopNews()
        );
    }
}
