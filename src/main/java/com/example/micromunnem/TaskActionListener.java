/*
 * Callback for applying or removing a penalty on a loan summary record.
 */
package com.example.micromunnem;

public interface TaskActionListener {
    public abstract void onApplyPenalty(Loan_Summary_Records loan_summary_records);

    public abstract void onRemovePenalty(Loan_Summary_Records loan_summary_records);
}
