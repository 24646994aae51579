// Stand-in for Create's BehaviourType: the key a behaviour is found by.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
}
