package com.lordeza.pioneer

import com.lordeza.pioneer.model.LordezaPod

private suspend fun MainActivity.connectSecondLordezaOnStartUp(pod: LordezaPod?, checkAssociation: Boolean) {
    // A null pod skips connecting and leaves secondLordeza unchanged.
    pod?.let {
        secondLordeza = connectToPod(
            it,
            1,
            if (checkAssociation) PodAssociationCheck.DUO_ASSOCIATION else null
        )
    }
}
