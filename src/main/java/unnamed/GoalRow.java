/*
 * Goal row holding variables that each carry nine weights. updateFromRow folds another row into
 * the goal, and pickCandidate picks the kept variable whose weights are most negative. The methods
 * share cursor: before reading weights, each stores the current variable in cursor.value, so
 * afterwards that field holds the last variable handled.
 */
package unnamed;

import java.util.Arrays;

public final class GoalRow extends SolverRow {
    /**
     * Only the first size slots are live. removeVariable shifts later entries left and leaves the
     * old last slot as it was.
     */
    public RowVariable[] variables;
    public RowVariable[] sortBuffer;
    public int size;
    public DialogDismisser cursor;

    public GoalRow(ServiceLocator config) {
        super(config);
    }

    /**
     * Walks the variables not marked in excluded and returns the best one, or null when none
     * qualifies. The first candidate must have a negative weight at its highest non-zero index,
     * scanning from 8 down. After that, a variable replaces the candidate only if, at the first
     * index from 8 down where their weights differ, its weight is smaller. For example, with only
     * weight 8 set, -2 is taken first and -5 then replaces it, while 3 is never taken.
     */
    @Override
    public final RowVariable pickCandidate(boolean[] excluded) {
        int n = -1;
        int size = this.size;
        for (int i = 0; i < size; i++) {
            int matches = 1;
            RowVariable var = this.variables[i];
            // excluded is indexed by variable id, so it must be longer than every id held in the
            // row.
            if (!excluded[var.id]) {
                DialogDismisser cursor = this.cursor;
                cursor.value = var;
                if (n == -1) {
                    int k = 8;

                    while (true) {
                        // No negative weight found
                        if (k < 0) {
                            matches = 0;
                            break;
                        }

                        float val = ((RowVariable)cursor.value).weights[k];
                        if (val > 0.0F) {
                            matches = 0;
                            break;
                        }

                        if (val < 0.0F) {
                            break;
                        }

                        --k;
                    }
                } else {
                    RowVariable variablen = this.variables[n];
                    int j = 8;

                    while (true) {
                        // All weights equal to the current candidate's
                        if (j < 0) {
                            matches = 0;
                            break;
                        }

                        float val = variablen.weights[j];
                        float val2 = ((RowVariable)cursor.value).weights[j];
                        if (val2 != val) {
                            if (val2 < val) {
                                break;
                            }

                            matches = 0;
                            break;
                        }

                        --j;
                    }
                }

                if (matches != 0) {
                    n = i;
                }
            }
        }

        return n == -1 ? null : this.variables[n];
    }

    @Override
    public final boolean isEmpty() {
        return this.size == 0;
    }

    /**
     * Replaces row.variable in the goal by the row's terms. For each term with coefficient amount,
     * a variable already in the goal gets row.variable's weights times amount added to its own.
     * Any other variable has its weights overwritten with those scaled weights and is added.
     * Nothing happens when row.variable is null.
     */
    @Override
    public final void updateFromRow(Solver system, SolverRow row, boolean flag) {
        RowVariable var2 = row.variable;
        if (var2 != null) {
            float[] mArray = var2.weights;
            RowVariableList ag = row.rowVariables;
            int variablesCount = ag.count();

            for (int i = 0; i < variablesCount; ++i) {
                RowVariable variable = ag.variableAt(i);
                float amount = ag.valueAt(i);
                DialogDismisser cursor = this.cursor;
                cursor.value = variable;
                if (variable.inGoal) {
                    int allZero = 1;
                    int j;
                    for (j = 0; j < 9; ++j) {
                        float[] mArrayn = ((RowVariable)cursor.value).weights;
                        float n1 = mArrayn[j];
                        float n2 = mArray[j];
                        mArrayn[j] = n1 + n2 * amount;
                        // Weights closer to zero than 1e-4 are snapped to 0. For example, 0.5 +
                        // (-0.24998 * 2) leaves 0.00004, which becomes 0.
                        if (Math.abs(mArrayn[j]) < 1.0E-4F) {
                            ((RowVariable)cursor.value).weights[j] = 0.0F;
                        } else {
                            allZero = 0;
                        }
                    }

                    // A variable whose nine weights are all 0 no longer contributes, so it is
                    // taken out through the cursor's owner row.
                    if (allZero != 0) {
                        ((GoalRow)cursor.owner).removeVariable((RowVariable)cursor.value);
                    }
                } else {
                    int j;
                    for (j = 0; j < 9; ++j) {
                        float value = mArray[j];
                        if (value != 0.0F) {
                            ((RowVariable)cursor.value).weights[j] = value * amount;
                            if (Math.abs(((RowVariable)cursor.value).weights[j]) < 1.0E-4F) {
                                ((RowVariable)cursor.value).weights[j] = 0.0F;
                            }
                        } else {
                            ((RowVariable)cursor.value).weights[j] = 0.0F;
                        }
                    }

                    this.addVariable(variable);
                }

                float value = this.constantValue;
                this.constantValue = value + row.constantValue * amount;
            }

            // Dropping row.variable comes last. If row.variable is not in the goal, removeVariable
            // leaves the row unchanged.
            this.removeVariable(var2);
        }
    }

    /**
     * Appends var, doubling the arrays when full. It re-sorts the live entries with
     * SortComparator(10) only when the previous last entry has a larger id, so appends in
     * ascending id order skip the sort. It then flags var as in the goal and calls
     * var.addToRow(this).
     */
    public final void addVariable(RowVariable var) {
        if (this.size + 1 > this.variables.length) {
            this.variables = Arrays.copyOf(this.variables, this.variables.length * 2);
            this.sortBuffer = Arrays.copyOf(this.variables, this.variables.length * 2);
        }

        this.variables[this.size] = var;
        this.size++;
        if (this.size > 1 && this.variables[this.size - 2].id > var.id) {
            for (int i = 0; i < this.size; i++) {
                this.sortBuffer[i] = this.variables[i];
            }

            Arrays.sort(this.sortBuffer, 0, this.size, new SortComparator(10));

            for (int i = 0; i < this.size; i++) {
                this.variables[i] = this.sortBuffer[i];
            }
        }

        var.inGoal = true;
        var.addToRow(this);
    }

    /**
     * Finds the variable by reference, shifts later entries one slot left and clears its inGoal
     * flag. A variable that is not present leaves the row unchanged.
     */
    public final void removeVariable(RowVariable variable) {
        for (int i = 0; i < this.size; i++) {
            if (this.variables[i] == variable) {
                for (int j = i; j < this.size - 1; j++) {
                    this.variables[j] = this.variables[j + 1];
                }

                this.size--;
                variable.inGoal = false;
                return;
            }
        }
    }

    /**
     * Lists the constant, then each live variable rendered through the cursor, which ends up
     * pointing at the last variable.
     */
    @Override
    public final String toString() {
        DialogDismisser cursor = this.cursor;
        String string = " goal -> (" + this.constantValue + ") : ";

        for (int i = 0; i < this.size; i++) {
            cursor.value = this.variables[i];
            string = string + cursor + " ";
        }

        return string;
    }
}
