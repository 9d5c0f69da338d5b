package ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items;

/**
 * Базовый класс для элементов списка каналов
 */
public class BaseChannelListItem {
}
