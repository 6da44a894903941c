/*
 * Two distinct compile-time integer codes, 0 and 1, exposed through the companion object.
 */
package com.elvedex.richman.constant

class ConstantData {
    companion object {
        const val MSG_FROM_CLIENT = 0
        const val MSG_FROM_SERVER = 1
    }
}
