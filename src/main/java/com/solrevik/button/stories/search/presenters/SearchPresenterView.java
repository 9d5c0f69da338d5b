/*
 * Callbacks the presenter makes on its screen: new search results and a signal that a user-row tap
 * was handled; NONE ignores both.
 */
package com.solrevik.button.stories.search.presenters;

public interface SearchPresenterView {

    void update(SearchPresenter.SearchResult searchResult);
    void clickProcessed();

    SearchPresenterView NONE = new SearchPresenterView() {
        @Override
        public void update(SearchPresenter.SearchResult searchResult) {

        }

        @Override
        public void clickProcessed() {

        }


    };

}
