package com.galriria.bubble;

/** Spring parameters attached to a grid mesh. */
class Spring {
	final GridMesh owner;
	float originX;
	float originY;
	float stiffness;
	float velocity;
	float damping;

	/**
	 * Every spring starts at rest with the same stiffness and damping.
	 */
	Spring(GridMesh owner) {
		this.owner = owner;
		stiffness = 100;
		velocity = 0;
		damping = 0.02f;
	}
}
