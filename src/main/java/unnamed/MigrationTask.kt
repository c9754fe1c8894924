/*
 * Runs one of six suspend bodies, chosen by kind, as a hand-written coroutine state machine over
 * target. create copies the task with a new completion, and invoke builds such a copy and starts
 * it with Unit. invokeSuspend starts a body at label 0 and resumes it at the point recorded in
 * label. Kind 0 deletes migrated SharedPreferences keys. Kinds 1, 3, 4 and 5 each make one
 * suspending call on their target and return its result or the suspension marker. Kind 2 yields
 * once and then runs a block through withContext with owner.d.
 */
package unnamed

import android.content.SharedPreferences

import java.io.IOException

/**
 * target must match the type that kind expects: PrefsMigration for 0, SuspendCall for 1,
 * dramerex.kd2 for 2, dramerex.o00 for 3, AsyncOperationImpl for 4 and dramerex.a4 for any other
 * value. Otherwise the first cast in create or invokeSuspend throws ClassCastException.
 */
class MigrationTask(@JvmField val target: Any?, completion: Resumable, @JvmField val kind: Int) :
    SuspendBlock(1, completion), Action {

    /**
     * Resume point: 0 before the first run. It is set to the next point before each call that may
     * suspend, so a later invokeSuspend skips the work already done.
     */
    @JvmField
    var label = 0

    /**
     * Makes a fresh task for the same target and kind, bound to completion.
     */
    override fun create(completion: Resumable): Resumable {
        return when (kind) {
            0 -> MigrationTask(target as PrefsMigration, completion, 0)
            1 -> MigrationTask(target as SuspendCall, completion, 1)
            2 -> MigrationTask(target as dramerex.kd2, completion, 2)
            3 -> MigrationTask(target as dramerex.o00, completion, 3)
            4 -> MigrationTask(target as AsyncOperationImpl, completion, 4)
            else -> MigrationTask(target as dramerex.a4, completion, 5)
        }
    }

    /**
     * p1 is the completion. Every branch builds a new task and runs it from label 0 with Unit, so
     * this instance's own label is not advanced.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> (create(p1 as Resumable) as MigrationTask).invokeSuspend(UnitResult.INSTANCE)
            1 -> (create(p1 as Resumable) as MigrationTask).invokeSuspend(UnitResult.INSTANCE)
            2 -> MigrationTask(target as dramerex.kd2, p1 as Resumable, 2).invokeSuspend(UnitResult.INSTANCE)
            3 -> MigrationTask(target as dramerex.o00, p1 as Resumable, 3).invokeSuspend(UnitResult.INSTANCE)
            4 -> MigrationTask(target as AsyncOperationImpl, p1 as Resumable, 4).invokeSuspend(UnitResult.INSTANCE)
            else -> MigrationTask(target as dramerex.a4, p1 as Resumable, 5).invokeSuspend(UnitResult.INSTANCE)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (kind) {
            0 -> {
                val label = this.label
                val unit = UnitResult.INSTANCE
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // Entered only when the body has already run: the result is checked and Unit
                    // is returned, so the deletion happens once per task.
                    CommonUtils.throwOnFailure(result)
                } else {
                    CommonUtils.throwOnFailure(result)
                    val migration = target as PrefsMigration
                    // label is set before the work, so any later resume skips it.
                    this.label = 1
                    val editor = (migration.preferences.value as SharedPreferences).edit()
                    val keys = migration.keysToMigrate
                    // A null key set clears the whole preferences file; otherwise only the listed
                    // keys are removed.
                    if (keys == null) {
                        editor.clear()
                    } else {
                        for (key in keys as Set<String>) {
                            editor.remove(key)
                        }
                    }
                    // commit writes synchronously and reports the outcome; false becomes an
                    // IOException, so the failure reaches the caller.
                    if (!editor.commit()) {
                        throw IOException("Unable to delete migrated keys from SharedPreferences.")
                    }
                    // Delete the preferences file once every key has been migrated.
                    if ((migration.preferences.value as SharedPreferences).all.isEmpty()) {
                        val context = migration.context
                        // Deleting the file needs both context and preferencesName; if either is
                        // null, the empty file stays.
                        if (context != null) {
                            val name = migration.preferencesName
                            if (name != null) {
                                PreferencesFiles.delete(context, name)
                            }
                        }
                    }
                    // The key set is emptied only after a successful commit.
                    keys?.clear()
                }
                return unit
            }
            1 -> {
                val label = this.label
                var outcome = result
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CommonUtils.throwOnFailure(outcome)
                } else {
                    CommonUtils.throwOnFailure(outcome)
                    val call = target as SuspendCall
                    this.label = 1
                    // Returns the call's own value or the suspension marker. On resume, the value
                    // arrives as result and is returned unchanged at label 1.
                    outcome = call.invoke(this)
                }
                return outcome
            }
            2 -> {
                val owner = target as dramerex.kd2
                val suspended = CoroutineMarkers.COROUTINE_SUSPENDED
                val label = this.label
                if (label != 0) {
                    if (label != 1) {
                        if (label != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        CommonUtils.throwOnFailure(result)
                        owner.i.O()
                        return UnitResult.INSTANCE
                    }
                    CommonUtils.throwOnFailure(result)
                } else {
                    CommonUtils.throwOnFailure(result)
                    // When dramerex.au.a equals ROBOLECTRIC_TEST, the body returns Unit at once,
                    // without suspending or calling owner.i.O().
                    if (dramerex.au.a == dramerex.bu.ROBOLECTRIC_TEST) {
                        return UnitResult.INSTANCE
                    }
                    this.label = 1
                    // First suspension point: when yieldOnce returns the marker, the resume comes
                    // back with label 1 and falls through to the block below.
                    if (YieldSupport.yieldOnce(this) === suspended) {
                        return suspended
                    }
                }
                val block = dramerex.lm(owner, null, 3)
                // Second point: label 2 makes a resume go straight to owner.i.O(), so that call
                // runs once whether withContext finishes immediately or later.
                this.label = 2
                if (SupportFunctions.withContext(owner.d, block, this) === suspended) {
                    return suspended
                }
                owner.i.O()
                return UnitResult.INSTANCE
            }
            3 -> {
                val label = this.label
                var outcome = result
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CommonUtils.throwOnFailure(outcome)
                } else {
                    CommonUtils.throwOnFailure(outcome)
                    val owner = target as dramerex.o00
                    this.label = 1
                    // The value of withContext, or its suspension marker, is returned directly; so
                    // is the resumed value at label 1.
                    outcome = SupportFunctions.withContext(owner.c, dramerex.g00(owner, true, null, null), this)
                }
                return outcome
            }
            4 -> {
                val label = this.label
                var outcome = result
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CommonUtils.throwOnFailure(outcome)
                } else {
                    CommonUtils.throwOnFailure(outcome)
                    val operation: AsyncOperation = target as AsyncOperationImpl
                    this.label = 1
                    // Same single-point pattern as kinds 1 and 3, built around operation.execute.
                    outcome = operation.execute(this)
                }
                return outcome
            }
            else -> {
                val label = this.label
                var outcome = result
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CommonUtils.throwOnFailure(outcome)
                } else {
                    CommonUtils.throwOnFailure(outcome)
                    // Reads target's l before setting the label; l.C(this) is the single
                    // suspension point.
                    val source = (target as dramerex.a4).l
                    this.label = 1
                    outcome = source.C(this)
                }
                return outcome
            }
        }
    }
}
