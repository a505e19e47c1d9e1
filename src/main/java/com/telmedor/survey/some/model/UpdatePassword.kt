package com.telmedor.survey.some.model

/**
 * Reply of the password change; nothing reads its fields.
 */
class UpdatePassword
