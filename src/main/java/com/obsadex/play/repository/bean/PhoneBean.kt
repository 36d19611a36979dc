/*
 * Holds the customer-service number nested under info; the number may be null.
 */
package com.obsadex.play.repository.bean

/** The customer-service phone. */
data class PhoneBean(val info: Info) {
    data class Info(val service_number: String?)
}
