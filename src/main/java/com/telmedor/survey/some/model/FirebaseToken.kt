package com.telmedor.survey.some.model

/**
 * Body of notifications/devices/, which nothing sends yet.
 */
class FirebaseToken
