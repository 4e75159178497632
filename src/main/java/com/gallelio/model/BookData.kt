package com.gallelio.model

import java.io.File
import java.io.Serializable

/**
 * The book the reader opened: the folder its epub was unpacked into, and its publication.
 */
class BookData(val folder: File, val publication: Publication)

/**
 * An epub's title and its spine, the chapters in reading order.
 */
class Publication(val title: String, val chapterList: ArrayList<Chapter>) : Serializable

/**
 * One chapter of the spine: its path inside the book folder, its title and its unpacked file.
 */
class Chapter(val href: String, val title: String, val file: File) : Serializable
