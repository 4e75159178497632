/*
 * Holds one page of Book2 results with paging, sort, search, cursor and error fields. The list and
 * most strings start empty, but errorMessage starts null.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/** 도서 페이지. */
public final class BookPage {
    public List<Book2> books = new ArrayList<>();
    public int totalCount;
    public int pageNo;
    public int pageSize;
    public String sortOrder = "";
    public String searchKeyword = "";
    public String errorMessage;
    public String nextCursor = "";
    public String lastCursor = "";
}
