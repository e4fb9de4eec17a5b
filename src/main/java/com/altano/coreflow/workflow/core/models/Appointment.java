package com.altano.coreflow.workflow.core.models;

public class Appointment {
}
