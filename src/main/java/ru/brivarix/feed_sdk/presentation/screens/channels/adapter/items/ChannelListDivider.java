package ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items;

/**
 * Класс для разделителей (divider) в списке каналов
 */
public class ChannelListDivider extends BaseChannelListItem {
    // нет ничего специального, достаточно существования этого класса
}
