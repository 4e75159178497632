/*
 * Carries one download progress event as a mutable value object made of a download id, a book
 * code, a cid and a download percentage.
 */
package com.belnovex.mobile.ebook;

/**
 * The outer class has no members of its own and only groups Result.
 */
public class EventDownload {
    public static class Result {
        private long download_id;
        private String book_code;
        private String cid;
        /**
         * The percentage is stored exactly as given. No range is enforced, so the sender decides
         * whether it runs from 0 to 1 or from 0 to 100.
         */
        private float download_percent;

        public Result(long download_id, String book_code, String cid, float download_percent) {
            this.download_id = download_id;
            this.book_code = book_code;
            this.cid = cid;
            this.download_percent = download_percent;
        }

        public String getBook_code() {
            return book_code;
        }

        public String getCid() {
            return cid;
        }

        public long getDownload_id() {
            return download_id;
        }

        public float getDownload_percent() {
            return download_percent;
        }

        public void setBook_code(String book_code) {
            this.book_code = book_code;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setDownload_id(long download_id) {
            this.download_id = download_id;
        }

        public void setDownload_percent(float download_percent) {
            this.download_percent = download_percent;

        }
    }
}
