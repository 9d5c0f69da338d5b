package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

public class ReadMoreItemView {}
