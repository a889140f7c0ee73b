/*
 * Holds one order's user, product, grade and end date, with a natural order on the end-date text.
 */
package com.quavodor.parent.Progress.model.data;

import java.io.Serializable;

/**
 * One active product order of a child. Lists of it sort by end date, latest first, so the first
 * entry gives the date the child's access ends. Dates are "yyyy-MM-dd", which sort as text; a
 * missing date sorts last.
 */
public class ProductAccessData implements Serializable, Comparable<ProductAccessData> {

    private static final long serialVersionUID = 1L;
    private int productId;
    private String userId;
    private int gradeId;
    private String endDate;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public int compareTo(ProductAccessData another) {
        // Null end dates become empty text, which is lower than any date; with the reversed
        // comparison below, that puts them at the end.
        String mine = endDate == null ? "" : endDate;
        String theirs = another.endDate == null ? "" : another.endDate;
        // Comparing theirs to mine reverses the order: when this entry's date text is later, the
        // result is negative and this entry comes first.
        return theirs.compareTo(mine);
    }
}
