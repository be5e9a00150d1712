/*
 * Shared domain constants; JvmName lets Java code read them through DomainConstants.
 */
@file:JvmName("DomainConstants")

package com.rs.dhb.tools.okhttp.domain

const val LOG_TAG = "multi_domain"

const val BASE_URL = "http://api.shop.example"
