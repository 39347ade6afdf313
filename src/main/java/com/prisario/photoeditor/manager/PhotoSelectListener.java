package com.prisario.photoeditor.manager;

/**
 * What an opener of the photo picker may hand it to hear of the picks. The editors of this app
 * read the picker's activity result instead, so the picker keeps none.
 */
public class PhotoSelectListener {
}
