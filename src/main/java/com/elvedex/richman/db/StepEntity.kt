/*
 * Mutable holder pairing a date with a step count, both nullable strings; the no-argument
 * constructor leaves both null.
 */
package com.elvedex.richman.db

class StepEntity {
    var curDate: String? = null
    var steps: String? = null

    constructor()

    constructor(curDate: String?, steps: String?) {
        this.curDate = curDate
        this.steps = steps
    }

    override fun toString(): String {
        return "StepsEntity(curDate=$curDate, steps=$steps)"
    }
}
